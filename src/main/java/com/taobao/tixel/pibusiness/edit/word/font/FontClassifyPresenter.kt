/*
 * Builds the font panel: a classify view whose pager holds one FontPresenter page per font
 * category, with a title strip built from the same category list. FontClassifyPresenter requests
 * categories on create, and FontCategoryListener turns the result into a FontCategoryAdapter,
 * stores it as categoryAdapter and hands the list to the controller. Page selection and scope
 * changes pass performEnterScope and performExitScope to the page at currentPage. Each
 * FontPresenter loads its category's fonts into a grid, downloads a tapped font through
 * MaterialRequest, and applies it with WordStyleUtils.
 */
package com.taobao.tixel.pibusiness.edit.word.font

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.word.WordStyleUtils
import com.taobao.tixel.pibusiness.material.MaterialAdapter
import com.taobao.tixel.pibusiness.material.MaterialGridView
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pimarvel.model.material.MaterialData
import java.io.File
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyController
import com.taobao.tixel.pibusiness.edit.classify.CommonSecondClassifyTitleAdapter
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.pageradapter.TitleListPagerAdapter
import com.taobao.tixel.piuikit.widget.CommonClassifyView

/**
 * Registers itself as both the page-change listener and the category-select listener, so pager
 * swipes and title taps are both routed through this class.
 */
class FontClassifyPresenter(context: Context, val baseEnv: EditorModelHolder) : BasePresenter2(context), ViewPager.OnPageChangeListener, CommonSecondClassifyTitleAdapter.OnCategorySelectListener {
    internal val classifyController: CommonSecondClassifyController
    internal val classifyView: CommonClassifyView
    /**
     * Index of the page that last received performEnterScope; onPageSelected relies on it still
     * holding the old page while that page is exited.
     */
    private var currentPage: Int = 0

    /**
     * Null until categories arrive, and every use checks it, so page and scope callbacks before
     * loading do nothing to pages.
     */
    internal var categoryAdapter: FontCategoryAdapter? = null

    private fun loadCategories() {
        // The result comes back through FontCategoryListener, which is what sets categoryAdapter.
        MaterialRequest(mContext).loadDefaultCategories(10, FontCategoryListener(this))
    }

    override fun getView(): View {
        return classifyView
    }

    override fun onCreate() {
        super.onCreate()
        classifyView.setViewPagerMarginTop(Dimens.VIEW_PAGER_MARGIN_TOP)
        loadCategories()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Exit happens before currentPage changes and enter after it: with currentPage 0 and position
     * 2, page 0 gets performExitScope, then page 2 gets performEnterScope. A null page from
     * getItemAt is skipped.
     */
    override fun onPageSelected(position: Int) {
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performExitScope()
        }
        currentPage = position
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performEnterScope()
        }
    }

    /**
     * The parent enters before the current page; onExitScope mirrors this, exiting the page before
     * calling the parent.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performEnterScope()
        }
    }

    override fun onExitScope() {
        if (categoryAdapter != null) {
            val presenter = categoryAdapter!!.getItemAt(currentPage)
            presenter?.performExitScope()
        }
        super.onExitScope()
    }

    /**
     * Only moves the pager to the tapped title's index, which lines up because the pager and the
     * titles are built from the same list.
     */
    override fun onCategorySelected(bean: MaterialCategoryBean, index: Int) {
        classifyView.setCurrentItem(index)
    }


    /**
     * Pager adapter keyed by category name; every page it creates shares the same baseEnv.
     */
    internal class FontCategoryAdapter(private val baseEnv: EditorModelHolder, list: List<MaterialCategoryBean>?) : TitleListPagerAdapter<MaterialCategoryBean, BasePresenter2>(list) {
        override fun getItemKey(data: MaterialCategoryBean): String {
            return data.name
        }

        override fun createItem(context: Context, position: Int): BasePresenter2 {
            // Only position 0 passes showSystemFont as true, so the system font entry appears on
            // the first page alone.
            return FontPresenter(context, items[position], position == 0, baseEnv)
        }
    }

    /**
     * The controller is built before the view because the view's constructor takes it.
     */
    init {
        classifyController = CommonSecondClassifyController(context, this)
        classifyView = CommonClassifyView(context, classifyController, this)
    }
}

/**
 * Receives the font categories and builds the pager and the title strip from the same list.
 */
internal class FontCategoryListener(private val presenter: FontClassifyPresenter) : ICategoryListListener {
    override fun onFail(code: String, message: String) {
        ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail)
    }

    override fun onSuccess(list: MutableList<MaterialCategoryBean>?) {
        // A null list leaves categoryAdapter null and the panel empty, with no toast.
        if (list != null) {
            val adapter = FontClassifyPresenter.FontCategoryAdapter(presenter.baseEnv, list)
            // Stored so the presenter's page and scope callbacks can reach the pages this adapter
            // creates.
            presenter.categoryAdapter = adapter
            presenter.classifyView.setAdapter(adapter)
            // Pager and titles get the same list, so title index i matches page i.
            presenter.classifyController.setCategories(list)
        }
    }
}

/**
 * One font category page: a grid of the category's fonts, led by the system font on the first
 * page. A tapped font is downloaded if needed and applied to the selected word clip.
 */
class FontPresenter(
    context: Context,
    private val category: MaterialCategoryBean,
    private val showSystemFont: Boolean,
    private val baseEnv: EditorModelHolder
) : BasePresenter2(context), MaterialItemCallback<MaterialData> {
    /**
     * Backing list shared with the adapter; showFonts changes it in place and then notifies the
     * adapter.
     */
    private val mList: MutableList<MaterialData> = ArrayList()
    private val adapter = MaterialAdapter(mList, 4, this)
    private val gridView = MaterialGridView(mContext, adapter, 4)
    private val materialLoader = MaterialRequest(context)

    override fun getView(): View = gridView

    override fun onCreate() {
        super.onCreate()
        gridView.showLoadingView()
        // The result arrives in FontListListener, and the loading view stays until that listener
        // reports success or failure.
        materialLoader.loadMaterialList(0, 500, category.categoryId, 10, FontListListener())
    }

    /**
     * Replaces the whole list. On the first page with 3 details, mList becomes the system font
     * entry followed by 3 fonts, 4 items in total.
     */
    private fun showFonts(list: List<MaterialDetail>) {
        mList.clear()
        if (showSystemFont) {
            // The system font has no material detail and needs no download.
            mList.add(MaterialData())
        }
        for (detail in list) {
            val data = MaterialData()
            data.mMaterialDetail = detail
            mList.add(data)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Passes an empty string for the system font entry and the item itself otherwise, along with 5
     * and the apply-to-all-subtitles flag, then marks the item as current in the grid.
     */
    private fun applyFont(data: MaterialData) {
        // A data without a path gives the default font.
        WordStyleUtils.applyStyle(baseEnv, 5, if (data.mMaterialDetail == null) "" else data,
            WordStyleUtils.isApplyAllSubtitles())
        adapter.setCurrent(data)
    }

    /**
     * The system font is applied at once. Any other font goes through loadMaterialDirectory, which
     * reports back through a FontDownloadCallback bound to that item.
     */
    override fun onItemClick(data: MaterialData) {
        if (data.mMaterialDetail == null) {
            applyFont(data)
            return
        }
        materialLoader.loadMaterialDirectory(data.mMaterialDetail, FontDownloadCallback(data))
    }

    override fun onItemLongClick(data: MaterialData) {
    }

    private inner class FontListListener : IMaterialListListener {
        override fun onSuccess(bean: MaterialListBean?) {
            gridView.hideLoadingView()
            // Checked after hiding the loader, so a late response after destruction fills no list.
            if (isDestroy()) {
                return
            }
            // A null bean or null model leaves the grid unchanged, with no toast.
            bean?.model?.let { showFonts(it) }
        }

        override fun onFail(errorCode: String?, errorInfo: String?) {
            gridView.hideLoadingView()
            ToastUtil.toastShow(mContext, AppResources.StringRes2.data_load_fail)
        }
    }

    /**
     * Bound to one tapped item, so several downloads can run at once and each clears only its own
     * loading mark.
     */
    private inner class FontDownloadCallback(private val data: MaterialData) : MaterialRequest.DownloadCallback {
        override fun onLoadStart() {
            adapter.setLoading(data, true)
        }

        override fun onLoadError() {
            adapter.setLoading(data, false)
        }

        override fun onLoadResult(success: Boolean, path: String?) {
            // A destroyed page returns before clearing the loading mark or applying the font.
            if (isDestroy()) {
                return
            }
            adapter.setLoading(data, false)
            // A fresh download reports the material directory; a cached one the font file.
            val fontPath = if (path != null && File(path).isDirectory) MaterialRequest.findFontFile(path) else path
            // Needs both success and a non-empty path; if findFontFile yields null or empty, a
            // toast is shown instead.
            if (success && !TextUtils.isEmpty(fontPath)) {
                // Stored on the item before applyFont, which hands the item itself to applyStyle.
                data.mMaterialPath = fontPath
                applyFont(data)
            } else {
                ToastUtil.toastShow(mContext, AppResources.StringRes2.data_load_fail)
            }
        }
    }
}

