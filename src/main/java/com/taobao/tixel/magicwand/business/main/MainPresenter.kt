/*
 * Drives the main tabbed screen. It owns a pager adapter of per-tab presenters and the main view,
 * and it switches tabs in response to launch intents, back presses, tab clicks and local
 * broadcasts. It forwards enter and exit scope to whichever tab presenter is current. Launch
 * intents are parsed on a task posted with a 500 ms delay, then routed through one of two naviTab
 * overloads, which select the pager item and pass sub-tab targets to presenters implementing
 * ISubTabNaviHandler. onCreate registers four receivers and onDestroy unregisters the same four,
 * so the two lists must stay paired.
 */
package com.taobao.tixel.magicwand.business.main

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.wireless.aliprivacy.AuthHelper
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.BuildConfig
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.BasePresenter
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.collect.CollectManager
import com.taobao.tixel.magicwand.business.edit.picenhance.PicEnhanceHelper
import com.taobao.tixel.magicwand.business.main.cut.MainTemplateCutPresenter
import com.taobao.tixel.magicwand.business.main.delegate.ISubTabNaviHandler
import com.taobao.tixel.magicwand.business.main.home.MainHomePresenter
import com.taobao.tixel.magicwand.business.main.hot.HotPresenter
import com.taobao.tixel.magicwand.business.main.me.RedoOneView
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutPresenter
import com.taobao.tixel.magicwand.business.publish.PublishHelper
import com.taobao.tixel.magicwand.business.push.PushHelper
import com.taobao.tixel.magicwand.business.settings.login.SsoLoginHelper
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.permission.PermissionGroups
import com.taobao.tixel.magicwand.common.crash.CrashDataManager
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.navigation.UrlNavigator
import com.taobao.tixel.magicwand.common.user.AccountInfoHelper
import com.taobao.tixel.magicwand.common.user.ShopInfoHelper
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.NotificationUtils
import com.taobao.tixel.util.thread.ThreadManager
import com.ut.device.UTDevice

class MainPresenter(context: Context, intent: Intent?) : BasePresenter(context), ViewPager.OnPageChangeListener,
        MainTabNavigator, SubTabChangeListener {

    /**
     * Index of the page the pager last reported as selected. It starts at 0 and is assigned only
     * in onPageSelected, so a setCurrentItem call changes it only once the pager reports the new
     * page.
     */
    private var currentTabIndex: Int = 0

    /**
     * Republish dialog, kept so the listener in showRePublishDialog can dismiss it; it is assigned
     * after the dialog is shown and is not cleared afterwards.
     */
    private var mDialog: Dialog? = null

    /**
     * Declared before mMainView because MainView takes the adapter in its constructor, and
     * property initializers run in declaration order.
     */
    private val mAdapter = MainPagerAdapter(this)
    private val mMainView = MainView(context, mAdapter, this)

    private val loginReceiver: LoginReceiver = LoginReceiver()

    private val publishSuccessReceiver: PublishSuccessReceiver = PublishSuccessReceiver()
    private val recordHdReceiver: RecordHdReceiver = RecordHdReceiver()
    private val homeStickyReceiver: HomeStickyReceiver = HomeStickyReceiver()

    /**
     * Runs after the property initializers above, so the view and adapter already exist when the
     * listener is set and the intent is handled.
     */
    init {
        mMainView.setSubTabListener(this)
        handleIntent(intent)
    }

    /**
     * A null intent is ignored. Otherwise parsing waits 500 ms. The finishing check drops the work
     * if the activity closed during that delay, and the Activity cast requires that the
     * presenter's context is an Activity.
     */
    private fun handleIntent(intent: Intent?) {
        if (null == intent) {
            return
        }

        ThreadManager.postDelayed(2, object : Runnable {
            override fun run() {
                if ((mContext as Activity).isFinishing) {
                    return
                }

                // Template group and category extras take priority, and both must be present. If
                // either is missing, the tab_index branch is tried. For example,
                // template_group_id=12 and category_id=3 become naviTab(12L, 3L) through the Long
                // overload.
                if (intent.hasExtra("template_group_id")
                        && intent.hasExtra("category_id")) {
                    val templateGroupId = intent.getIntExtra("template_group_id", 0)
                    val categoryId = intent.getIntExtra("category_id", 0)
                    naviTab(templateGroupId.toLong(), categoryId.toLong())
                } else if (intent.hasExtra("tab_index")) {
                    val tabIndex = intent.getIntExtra("tab_index", 0)
                    // The "title" extra is a string resource id. The default 0 gives an empty
                    // title, and naviTab then skips sub-tab navigation.
                    val tabTitle = intent.getIntExtra("title", 0)
                    val title = if (tabTitle != 0) mContext.getString(tabTitle) else ""
                    naviTab(tabIndex, title)

                    // Tab 2 accepts a "tab" name for ShootCutPresenter, and tab 1 accepts an
                    // "extern" url for HotPresenter. An empty extra returns here, after the tab
                    // switch has already happened.
                    if (tabIndex == 2) {
                        val tabName = intent.getStringExtra("tab")
                        if (TextUtils.isEmpty(tabName)) {
                            return
                        }

                        // The type check skips the call when the adapter returns null or a
                        // presenter of another type.
                        val mainPresenter = mAdapter.getPresenter(tabIndex)
                        if (mainPresenter is ShootCutPresenter) {
                            mainPresenter.postPendingTask("naviTab", tabName)
                        }
                    } else if (tabIndex == 1) {
                        val url = intent.getStringExtra("extern")
                        if (TextUtils.isEmpty(url)) {
                            return
                        }

                        val mainPresenter = mAdapter.getPresenter(tabIndex)
                        if (mainPresenter is HotPresenter) {
                            mainPresenter.loadUrl(url)
                        }
                    }
                }
            }
        }, 500)
    }

    private fun requestPublishPerms() {
        // The device permissions the app's jobs use (storage, camera, microphone, photos,
        // location), asked at once in one prompt; nothing waits for the answers.
        AuthHelper.requestPermissions(mContext, PermissionGroups.STORAGE + PermissionGroups.CAMERA_AND_MICROPHONE
                + arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                + PermissionGroups.LOCATION) { _, _ -> }
    }

    /**
     * Each way of closing the dialog is tracked with its own code: 1 for the close button, 2 for
     * any other dismissal, and 3 for the back key. The dismiss listener is removed before each
     * explicit dismissal, so that a close is not also recorded with code 2.
     */
    private fun showRePublishDialog() {
        val rePublishOneView = RedoOneView(mContext, object : RedoOneView.RedoOneListener {
            override fun onCloseClick() {
                mDialog!!.setOnDismissListener(null)
                if (mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                }
                MinePopupTracker.trackPopupClose(1)
            }

            // rePublishOne runs before the dialog is dismissed. The listener relies on mDialog,
            // which is assigned at the end of showRePublishDialog, before any click can be
            // delivered.
            override fun onRepublish() {
                mDialog!!.setOnDismissListener(null)
                rePublishOne()
                if (mDialog!!.isShowing) {
                    mDialog!!.dismiss()
                }
                MinePopupTracker.trackPopupClick()
            }
        })
        val dialog = StateDialogs.showViewDialog(mContext as Activity, rePublishOneView, -1L)
        dialog.setOnDismissListener { MinePopupTracker.trackPopupClose(2) }
        // Returning false leaves the back key to the dialog's own handling; this listener only
        // detaches itself and the dismiss listener and records the close.
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.setOnDismissListener(null)
                dialog.setOnKeyListener(null)
                MinePopupTracker.trackPopupClose(3)
            }
            false
        }

        mDialog = dialog
        MinePopupTracker.trackPopupShow()
    }

    /**
     * Begins a session and marks the entry as "more", then branches on the flag from the
     * pi-business PublishHelper. The name is fully qualified because the imported PublishHelper is
     * a different class. Flags 2 and 3 are reused directly as tab indexes. Any other value, such
     * as 4, does nothing beyond the session setup.
     */
    private fun rePublishOne() {
        QPSession.begin()
        ProjectParams.setEnterOp("more")
        val moreActionType = com.taobao.tixel.pibusiness.publish.PublishHelper.sPublishFlag
        when (moreActionType) {
            1 -> UrlNavigator.openEditPage(mContext)
            2, 3 -> naviTab(moreActionType, "")
            6 -> UrlNavigator.openTemplatePage(mContext)
            8 -> UrlNavigator.openPage(mContext, "shoot_cut")
        }
    }

    /**
     * Selects the page first, then passes a non-empty title to the target presenter if it handles
     * sub-tabs. Targeting tab 3 also refreshes the cut tab every time, even when the title is
     * empty.
     */
    override fun naviTab(tabIndex: Int, subTabTitle: String) {
        mMainView.setCurrentItem(tabIndex)
        if (!TextUtils.isEmpty(subTabTitle) && mAdapter.getPresenter(tabIndex) is ISubTabNaviHandler) {
            (mAdapter.getPresenter(tabIndex) as ISubTabNaviHandler).handleSubTabNavi(subTabTitle)
        }
        if (tabIndex == 3) {
            mAdapter.refreshCutTab()
        }
    }

    /**
     * This can lag behind the pager until onPageSelected has run.
     */
    override fun getCurrentTab(): Int {
        return currentTabIndex
    }

    /**
     * Only the current tab's presenter receives scope changes; a null presenter is skipped.
     */
    override fun onEnterScope() {
        mAdapter.getPresenter(currentTabIndex)?.performEnterScope()
    }

    override fun onExitScope() {
        mAdapter.getPresenter(currentTabIndex)?.performExitScope()
    }

    override fun getView(): View {
        return mMainView
    }

    /**
     * On tab 4 the adapter gets the first chance to consume back. Any non-home tab then returns to
     * tab 0 and consumes the press. On tab 0 it returns false so the caller handles back. For
     * example, tab 2 selects 0 and returns true.
     */
    fun handleBack(): Boolean {
        if (currentTabIndex == 4 && mAdapter.handleBack()) {
            return true
        }

        return if (currentTabIndex != 0) {
            mMainView.setCurrentItem(0)
            true
        } else {
            false
        }
    }

    /**
     * Only successful results that carry data are handled. Request code 2 opens the "paths" list
     * it carries, and every other code is ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode || null == data) {
            return
        }

        when (requestCode) {
            2 -> {
                val paths = data.getStringArrayListExtra("paths")
                UrlNavigator.openPickedPaths(mContext, paths)
            }
        }
    }

    override fun onCreate() {
        TLog.loge("Main", "MainPresenter", "MainPresenter onCreate")

        // The login receiver goes through the login library's helper, while the three publish,
        // record and sticky receivers use LocalBroadcastManager; onDestroy mirrors each
        // registration.
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver)

        val intentFilter = IntentFilter()
        intentFilter.addAction("action.publish.success")
        intentFilter.addAction("action.publish.fail")
        LocalBroadcastManager.getInstance(mContext).registerReceiver(publishSuccessReceiver, intentFilter)
        LocalBroadcastManager.getInstance(mContext).registerReceiver(recordHdReceiver, IntentFilter("action_record_hdvideo_finish"))
        LocalBroadcastManager.getInstance(mContext).registerReceiver(homeStickyReceiver, IntentFilter("action_home_sticky"))

        // Start-up work is posted with a one-second delay. It covers push-permission tracking,
        // account binding for push, crash-report extras, permissions, config queries, the
        // picture-enhance model request and uploading collects.
        ThreadManager.postDelayed(2, Runnable {
            val params = HashMap<String, String>()
            params["granted"] = if (NotificationUtils.isNotificationEnabled()) "1" else "0"
            UTHelper.statControlClick("push", "grant", params)
            PushHelper.bindLoginAccount()

            if (BuildConfig.BUILD_MONKEY) {
                SsoLoginHelper.requestLoginIfNeeded()
            }

            CrashDataManager.reportCrashStats()
            CrashDataManager.addExtraInfo("utdid", UTDevice.getUtdid(MagicWandApplication.getContext()))
            // User id and nickname are added to crash info only when a session is valid.
            if (Login.checkSessionValid()) {
                CrashDataManager.addExtraInfo("user_id", Login.getUserId())
                CrashDataManager.addExtraInfo("user_nickname", Login.getNick())
            }

            // Permissions and the edit-config query need a valid session here; on a later sign-in,
            // LoginReceiver runs both again.
            if (Login.checkSessionValid()) {
                requestPublishPerms()
                ShootCutEditConfigHelper.queryEditConfigs()
            }
            // These two calls run whether or not the user is signed in.
            PicEnhanceHelper.requestModel(mContext, false, null)
            CollectManager.uploadCollects()
        }, 1000)
    }

    /**
     * Releases the adapter's presenters and unregisters exactly the four receivers registered in
     * onCreate.
     */
    override fun onDestroy() {
        mAdapter.release()

        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(publishSuccessReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(recordHdReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(homeStickyReceiver)
    }

    /**
     * Reuses the delayed parsing, so a new intent takes effect about 500 ms after it arrives.
     */
    fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The old presenter exits before the index changes and the new one enters, so only one tab is
     * in scope at a time. For example, moving from 0 to 3 exits 0, sets the index to 3, then
     * enters 3.
     */
    override fun onPageSelected(position: Int) {
        mAdapter.getPresenter(currentTabIndex)?.performExitScope()
        currentTabIndex = position
        mAdapter.getPresenter(currentTabIndex)?.performEnterScope()
    }

    /**
     * The home presenter is told of every tab click, whichever tab was clicked; only tab 3 has
     * reselect handling.
     */
    override fun onTabClick(tabIndex: Int) {
        if (mAdapter.getPresenter(0) is MainHomePresenter) {
            (mAdapter.getPresenter(0) as MainHomePresenter).onTabClick(tabIndex)
        }
        //如果点击的是当前页面
        if (tabIndex == 3 && tabIndex == currentTabIndex) {
            val presenter = mAdapter.getPresenter(tabIndex)
            if (presenter != null && presenter is MainTemplateCutPresenter) {
                presenter.onReselected()
            }
        }
        // Tab clicks are recorded the way the tab pager records them: "tab_click" with the index.
        TrackUtils.sendPageExposure("home", "tab_click", null, mutableMapOf("tab_index" to "$tabIndex"))
    }

    /**
     * Maps the template group id to a tab through MainTemplateRatioHelper. The page is switched
     * only when the result is above 0, but the sub-tab handler is still looked up for that index.
     * The handler receives the original group id and category.
     */
    override fun naviTab(tabIndex: Long, subTabIndex: Long) {
        val realTabIndex = MainTemplateRatioHelper.getTabIndex(tabIndex.toInt())
        if (realTabIndex > 0) {
            mMainView.setCurrentItem(realTabIndex)
        }

        if (mAdapter.getPresenter(realTabIndex) is ISubTabNaviHandler) {
            (mAdapter.getPresenter(realTabIndex) as ISubTabNaviHandler).handleSubTabNavi(tabIndex.toInt(), subTabIndex.toInt())
        }
    }

    /**
     * A successful publish opens tab 4 on its published sub-tab and may show the republish dialog
     * one second later. A failed publish opens tab 4 on its draft sub-tab.
     */
    inner class PublishSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action.publish.success" -> {
                    naviTab(4, mContext.getString(R.string.me_published))

                    if (PublishHelper.isNeedShowRePublish) {
                        ThreadManager.postDelayed(2, Runnable { showRePublishDialog() }, 1000)
                    }
                }
                "action.publish.fail" -> {
                    naviTab(4, mContext.getString(R.string.me_draft))
                }
            }
        }
    }

    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action must be the name of a LoginAction constant, since valueOf throws for any
            // other string. Every LoginAction other than login success only logs.
            if (LoginAction.valueOf(action!!) == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                TLog.loge("Main", "MainPresenter", "login success:" + Login.getUserId())
                // The default -1, like a sign-in that named no source (no extras), matches none of the
                // sources below, so only the follow-up account and permission work runs.
                val loginSource = intent.extras?.getInt("login_source", -1)
                // Sources 0, 5 and 9 each open a screen. For source 5, the speech-editor guide is
                // shown once, and the flag is saved after navigating there.
                if (loginSource == 0) {
                    NavigateHelper.toChooseBaseEditMedia(mContext)
                } else if (loginSource == 5) {
                    if (UserManager.getInstance().hasShowSpeechEditorNewGuide()) {
                        NavigateHelper.toChooseMediaForSpeechEditor(mContext)
                    } else {
                        NavigateHelper.toSpeechEditorNewGuide(mContext)
                        UserManager.getInstance().saveShowSpeechEditorNewGuide()
                    }
                } else if (loginSource == 9) {
                    NavigateHelper.toOneKeyTemplateMediaSelectActivity(mContext, "home")
                }

                // This follow-up runs for every successful login, whatever its source.
                AccountInfoHelper.requestAccount()
                ShopInfoHelper.requestShopInfo()
                PushHelper.bindLoginAccount()

                requestPublishPerms()
                ShootCutEditConfigHelper.queryEditConfigs()
            } else {
                TLog.loge("Main", "MainPresenter", "login out")
            }
        }
    }

    /**
     * A finished HD recording switches to tab 2 with no sub-tab.
     */
    inner class RecordHdReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_record_hdvideo_finish" == intent.action) {
                naviTab(2, "")
            }
        }
    }

    /**
     * A missing "is_sticky" extra is read as false, so the view is told it is not sticky.
     */
    inner class HomeStickyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_home_sticky" == intent.action) {
                val isSticky = intent.getBooleanExtra("is_sticky", false)
                mMainView.updateSticky(isSticky)
            }
        }
    }
}
