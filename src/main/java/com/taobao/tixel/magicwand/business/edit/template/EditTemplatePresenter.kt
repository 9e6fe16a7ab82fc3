/*
 * Backs the saved-template tab. On first entering scope it reads every stored template from
 * EditTemplateStore into mList, which is the same list the adapter renders, and then attaches the
 * adapter to the view. Item callbacks go through EditTemplatePresenterAdapter, which opens either
 * the bottom menu or the preview screen. The menu, delete and rename dialogs each get a listener
 * object that holds this presenter and the tapped bean, and those listeners reach back into the
 * list, adapter, view, store and open menu dialog through the companion accessors. Paging is off,
 * so the whole list is loaded at once.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuDialog
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.magicwand.common.dialog.prompt.DialogConfigurer
import com.taobao.tixel.magicwand.common.dialog.prompt.PromptFactory
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class EditTemplatePresenter(context: Context) : BasePresenter2(context), TabStateListener {

    /**
     * Holds the most recent menu dialog so menu callbacks can reach it through getDialog; each
     * showMenu call replaces it.
     */
    private var dialog: BottomMenuDialog? = null
    internal val templateView: EditTemplateView = EditTemplateView(context)
    internal val templateStore = EditTemplateStore()
    internal val mList: MutableList<EditTemplateBean> = mutableListOf()
    /**
     * Built over mList itself, so any change to mList shows up only after a notify call on this
     * adapter.
     */
    internal var adapter: EditTemplateAdapter? = EditTemplateAdapter(mList, EditTemplatePresenterAdapter(this))
    /**
     * Guards initData, which appends rather than replaces, so a second load would duplicate every
     * entry.
     */
    private var dataLoaded = false

    internal fun getContext(): Context {
        return mContext
    }

    /**
     * Two items keyed "0" and "1"; tapping outside the dialog cancels it.
     */
    internal fun showMenu(bean: EditTemplateBean) {
        val itemList = ArrayList<BottomMenuView.MenuItem2>()
        itemList.add(BottomMenuView.MenuItem2("0", "重命名"))
        itemList.add(BottomMenuView.MenuItem2("1", "删除"))
        dialog = BottomMenuDialog(mContext, itemList, BottomMenuListener(this@EditTemplatePresenter, bean))
            .also { it.setCanceledOnTouchOutside(true) }
        dialog?.show()
    }

    internal fun showDeleteDialog(bean: EditTemplateBean) {
        val dialog = CommonDialogs.createCommonDialog(mContext)
        val button = DialogButtons.createConfirmDialog(dialog, ResourceUtils.getString(R.string.delete_template_msg), DeleteClickListener(this@EditTemplatePresenter, bean))
        CommonDialogs.applyParams(dialog, button)
        dialog.show()
    }

    internal fun showRenameDialog(bean: EditTemplateBean) {
        val dialog = DialogConfigurer.createPromptDialog(mContext, bean.name)
        DialogConfigurer.apply(dialog, PromptFactory.create(
            dialog,
            mContext.getString(R.string.edit_template_set_name),
            RenamePromptListener(this@EditTemplatePresenter, bean, dialog)
        ))
        dialog.show()
    }

    /**
     * The flag is set before reading, so the load runs once even if it finds nothing; with an
     * empty store the list stays empty and showContentView is not called.
     */
    private fun initData() {
        dataLoaded = true
        val collection = templateStore.getAllTemplates()
        if (collection.isNotEmpty()) {
            mList.addAll(collection)
        }
        templateView.setAdapter(adapter!!)
        adapter?.notifyDataSetChanged()
        if (mList.isNotEmpty()) {
            templateView.showContentView()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        EditTemplateTracker.reportOpen()
        // The open event is reported on every entry into scope, while loading happens only the
        // first time.
        if (!dataLoaded) {
            initData()
        }
    }

    override fun hasNextPage(): Boolean {
        return false
    }

    override fun loadNextPage() {
        // do nothing
    }

    override fun getView(): View? {
        return templateView
    }

    // Static access for the menu, delete and save helpers of this package
    companion object {
        @JvmStatic
        fun getTemplateList(presenter: EditTemplatePresenter): MutableList<EditTemplateBean> = presenter.mList

        @JvmStatic
        fun getAdapter(presenter: EditTemplatePresenter): EditTemplateAdapter? = presenter.adapter

        @JvmStatic
        fun getTemplateView(presenter: EditTemplatePresenter): EditTemplateView = presenter.templateView

        @JvmStatic
        fun getDialog(presenter: EditTemplatePresenter): BottomMenuDialog? = presenter.dialog

        @JvmStatic
        fun getTemplateStore(presenter: EditTemplatePresenter): EditTemplateStore = presenter.templateStore

        @JvmStatic
        fun invokeRename(presenter: EditTemplatePresenter, bean: EditTemplateBean) = presenter.showRenameDialog(bean)

        /**
         * Opens the delete confirmation dialog for the bean.
         */
        @JvmStatic
        fun invokeMenu(presenter: EditTemplatePresenter, bean: EditTemplateBean) = presenter.showDeleteDialog(bean)
    }
}

/**
 * Item callback of the template list: the more button (true) opens the menu, a tap on the card
 * opens the template preview.
 */
internal class EditTemplatePresenterAdapter(private val presenter: EditTemplatePresenter) : (EditTemplateBean, Boolean) -> Unit {
    override fun invoke(bean: EditTemplateBean, isMore: Boolean) {
        if (isMore) {
            presenter.showMenu(bean)
        } else {
            Navigator.openEditTemplatePreview(presenter.getContext(), bean)
        }
    }
}
