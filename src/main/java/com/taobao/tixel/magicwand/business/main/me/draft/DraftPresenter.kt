/*
 * Drives the draft list screen: it owns the adapter and the container view, loads drafts through a
 * DraftObserverRegistry, and routes item taps, batch selection, menus and dialogs. Loaded drafts
 * arrive in onDraftsLoaded, which switches between the content and empty views. The presenter
 * registers with draftManager again after login, save, rename and copy. onCreate registers
 * broadcast receivers that onDestroy removes, so the two calls must be paired. In manage mode taps
 * toggle selection; otherwise onItemChecked opens the bottom menu and onItemMore opens the draft
 * after first requiring a valid login session.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentItemView
import com.taobao.tixel.magicwand.business.settings.ssl.SslState
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuDialog
import com.taobao.tixel.magicwand.common.dialog.builder2.BottomMenuView
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons
import com.taobao.tixel.magicwand.common.dialog.prompt.DialogConfigurer
import com.taobao.tixel.magicwand.common.dialog.prompt.PromptFactory
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.LoginUtils
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.util.ToastUtils
import java.util.ArrayList

class DraftPresenter(context: Context) :
        BasePresenter2(context), DraftContentItemView.OnItemActionListener,
        DraftListView.DraftListCallback, DraftManager.DraftsLoadedCallback
{

    // Internal so that DraftMenuListener can re-register the presenter after copying a draft.
    internal val draftManager = DraftObserverRegistry(context)

    private val adapter: DraftContentAdapter = DraftContentAdapter(this)

    private val draftView: DraftContainerView

    init {
        // The container receives both the adapter and this presenter, which acts as its list
        // callback.
        draftView = DraftContainerView(context, adapter, this)
    }

    override fun getView() = draftView

    override fun onDraftsLoaded(drafts: List<DraftBean>?) {
        // A null list and an empty list both show the empty view; items are set only when there is
        // at least one draft.
        if (drafts != null && drafts.isNotEmpty()) {
            draftView.showContentView()
            adapter.setItems(drafts)
        } else {
            draftView.showEmptyView()
        }
    }

    override fun onCheckAllChanged(checked: Boolean) {
        adapter.chooseAll(checked)
        // Recounts the chosen items after selecting or clearing all, so the shown delete count
        // matches.
        draftView.setDeleteCount(adapter.countChosen())
    }

    override fun onManageToggled(checked: Boolean) {
        adapter.isEditMode = checked
        draftView.setDeleteCount(adapter.countChosen())
    }

    // Leaves manage mode instead of passing the back key on
    override fun handleBack(trigger: Int): Boolean {
        if (adapter.isEditMode()) {
            adapter.isEditMode = false
            draftView.hideBatchView()
            return true
        }
        return super.handleBack(trigger)
    }

    override fun onDeleteClicked() {
        val dialog: Dialog = CommonDialogs.createCommonDialog(mContext)
        // BatchDeleteListener runs once the user confirms; this method itself removes nothing.
        CommonDialogs.applyParams(dialog, DialogButtons.createConfirmDialog(dialog, mContext.getString(R.string.confirm_batch_delete_hint),
                BatchDeleteListener(this)))
        dialog.show()
    }

    override fun onItemChecked(draftBean: BaseProjectBean) {
        if (adapter.isEditMode()) {
            adapter.toggleChoose(draftBean as DraftBean?)
            draftView.setDeleteCount(adapter.countChosen())
            // Passes whether every item is now chosen, which keeps the check-all state in step,
            // for example after the last of three items is chosen.
            draftView.setBatchMode(adapter.isAllChosen())
            return
        }

        // The menu is rebuilt on every tap: four fixed entries, plus MENU_ACTION_SEND only when
        // SslState.isDevelopEnabled() returns true.
        val menuItems: MutableList<BottomMenuView.MenuItem2> = ArrayList()
        menuItems.add(BottomMenuView.MenuItem2(MENU_ACTION_RENAME, "重命名"))
        menuItems.add(BottomMenuView.MenuItem2(MENU_ACTION_COPY, "复制作品"))
        menuItems.add(BottomMenuView.MenuItem2(MENU_ACTION_DELETE, "删除"))
        menuItems.add(BottomMenuView.MenuItem2(MENU_ACTION_FEEDBACK, "提报问题草稿"))
        if (SslState.isDevelopEnabled()) {
            menuItems.add(BottomMenuView.MenuItem2(MENU_ACTION_SEND, "分享"))
        }
        // Stored in menuDialog so that DraftMenuListener can close it after any menu action.
        menuDialog = BottomMenuDialog(mContext, menuItems, DraftMenuListener(this, draftBean))
        menuDialog!!.setCanceledOnTouchOutside(true)
        menuDialog!!.show()
    }

    override fun onItemMore(draftBean: BaseProjectBean) {
        // Without a valid session the user is sent to login and the tap is dropped, even in manage
        // mode.
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(-1))
            return
        }

        if (adapter.isEditMode()) {
            adapter.toggleChoose(draftBean as DraftBean?)
            draftView.setDeleteCount(adapter.countChosen())
            draftView.setBatchMode(adapter.isAllChosen())
            return
        }

        // Session start, template, entry operation and exposure tracking all run before the type
        // switch, so they also run for types that have no handler.
        QPSession.begin()
        ProjectParams.setTemplate(draftBean.mType)
        ProjectParams.setEnterOp("mywork")
        TrackUtils.sendHomeExposure("mywork", null)
        // Types 1 and 4 open the editor directly and type 5 opens the speech editor. Types 2 and 3
        // query the draft asynchronously and let their listeners continue. Any other type does
        // nothing further.
        when (draftBean.mType) {
            1,
            4 -> Navigator.openDraftEdit(mContext, draftBean.mId)
            2 -> DraftManager.getInstance().queryDraftAsync(draftBean.mId, DraftShareQueryListener(this, draftBean))
            3 -> DraftManager.getInstance()
                    .queryDraftAsync(draftBean.mId, DraftQueryListener(this, draftBean))
            5 -> Navigator.openSpeechEditorDraft(mContext, draftBean.mId)
            else -> {
            }
        }
    }

    internal fun showRenameDialog(draftBean: BaseProjectBean) {
        // The prompt is prefilled with the current title, and RenameDialogListener passes the
        // entered text back to renameDraft.
        val dialog: Dialog = DialogConfigurer.createPromptDialog(mContext, draftBean.mTitle)
        DialogConfigurer.apply(dialog,
                PromptFactory.create(
                        dialog,
                        mContext.getString(R.string.me_changename_dialog_title),
                        RenameDialogListener(this, draftBean, dialog)))
        dialog.show()
    }

    override fun onCreate() {
        // Registered with the local broadcast manager, so that SaveDraftReceiver re-registers the
        // presenter whenever a draft save succeeds.
        val saveDraftFilter = IntentFilter("qpSaveDraftSuccess")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(saveDraftReceiver, saveDraftFilter)
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver)
        // Drafts are requested at creation only when the session is valid; otherwise LoginReceiver
        // registers after a successful login.
        if (Login.checkSessionValid()) {
            draftManager.register(this)
        }
    }

    override fun onDestroy() {
        // Removes both receivers that onCreate registered; onDestroy does not touch draftManager.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(saveDraftReceiver)
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver)
    }

    internal fun renameDraft(draft: BaseProjectBean, name: String) {
        // Checks run in this order: empty name, a title already used by some draft, an unchanged
        // name, then a name longer than 100 characters. The first check that matches returns
        // without saving. For example, a 101-character name shows the too-long toast formatted
        // with 100.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(mContext, ResourceUtil.getString(R.string.me_changename_null))
            return
        }

        if (DraftManager.getInstance().hasTitle(name)) {
            ToastUtils.toastShow(mContext, ResourceUtil.getString(R.string.me_changename_exist))
            return
        }

        if (TextUtils.equals(name, draft.mTitle)) {
            return
        }

        if (name.length > 100) {
            ToastUtils.toastShow(mContext, String.format(ResourceUtil.getString(R.string.me_changename_title_toolong), 100))
            return
        }
        // Changes the bean in place, saves it through the DraftManager singleton, then
        // re-registers with draftManager as the other edits do.
        draft.mTitle = name
        DraftManager.getInstance().saveDraft(draft as DraftBean)
        draftManager.register(this)
    }

    internal fun showDeleteDialog(draftBean: BaseProjectBean) {
        val dialog: Dialog = CommonDialogs.createCommonDialog(mContext)
        // SingleDraftDeleteListener performs the deletion only after the user confirms.
        CommonDialogs.applyParams(dialog, DialogButtons.createConfirmDialog(dialog, mContext.getString(R.string.confirm_delete_hint), SingleDraftDeleteListener(this, draftBean)))
        dialog.show()
    }

    // Created along with the presenter and kept as fields, so onDestroy unregisters the same
    // instances that onCreate registered.
    private val saveDraftReceiver: SaveDraftReceiver = SaveDraftReceiver()
    private val loginReceiver: LoginReceiver = LoginReceiver()
    // Set in onItemChecked and read with !! by DraftMenuListener.
    internal var menuDialog: BottomMenuDialog? = null

    // Gives listeners outside this class access to mContext, for example DraftMenuListener when it
    // exports a draft.
    internal val presenterContext: Context
        get() = mContext

    private inner class SaveDraftReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("qpSaveDraftSuccess" == intent.action) {
                draftManager.register(this@DraftPresenter)
            }
        }
    }

    private inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Maps the intent action by name onto LoginAction. Login success reloads the view and
            // re-registers the presenter, while logout only reloads the view.
            val action = LoginAction.valueOf(intent.action!!)
            if (action == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                draftView.reload()
                draftManager.register(this@DraftPresenter)
            }
            else if (action == LoginAction.NOTIFY_LOGOUT) {
                draftView.reload()
            }
        }
    }

    companion object {
        /**
         * Action strings shared by the menu items built in onItemChecked and the branches of
         * DraftMenuListener.
         */
        const val MENU_ACTION_DELETE = "delete"
        const val MENU_ACTION_RENAME = "rename"
        const val MENU_ACTION_COPY = "copy"
        const val MENU_ACTION_SEND = "send"
        const val MENU_ACTION_FEEDBACK = "feedback"

        // Accessors for the Java listeners of this presenter.
        @JvmStatic
        fun getAdapter(presenter: DraftPresenter): DraftContentAdapter = presenter.adapter

        @JvmStatic
        fun getDraftManager(presenter: DraftPresenter): DraftObserverRegistry = presenter.draftManager

        @JvmStatic
        fun getDraftView(presenter: DraftPresenter): DraftContainerView = presenter.draftView

        @JvmStatic
        fun getHostContext(presenter: DraftPresenter): Context = presenter.mContext
    }
}
