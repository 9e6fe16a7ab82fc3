package com.taobao.tixel.magicwand.business.mainpage

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.login4android.broadcast.LoginAction
import com.taobao.login4android.broadcast.LoginBroadcastHelper
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.BuildConfig
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.ApmInstaller
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.collect.CollectManager
import com.taobao.tixel.magicwand.business.edit.picenhance.PicEnhanceHelper
import com.taobao.tixel.magicwand.business.login.AccountStore
import com.taobao.tixel.magicwand.business.main.MinePopupTracker
import com.taobao.tixel.magicwand.business.main.home.item.msg.UnreadCountStore
import com.taobao.tixel.magicwand.business.main.hot.HotPresenter
import com.taobao.tixel.magicwand.business.main.me.ILoginUpdateAction
import com.taobao.tixel.magicwand.business.main.me.MainMePresenter
import com.taobao.tixel.magicwand.business.main.me.Refreshable
import com.taobao.tixel.magicwand.business.main.me.RedoOneView
import com.taobao.tixel.magicwand.business.main.msg.MsgTabPresenter
import com.taobao.tixel.magicwand.business.main.shootcut.ShootCutEditConfigHelper
import com.taobao.tixel.magicwand.business.mainpage.creator.CreatorPresenter
import com.taobao.tixel.magicwand.business.mainpage.management.ManagementPresenter
import com.taobao.tixel.magicwand.business.publish.entity.DiantaoPublishPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.GuangPublishPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.GuessSellerPermEntity
import com.taobao.tixel.magicwand.business.push.PushHelper
import com.taobao.tixel.magicwand.business.settings.login.SsoLoginHelper
import com.taobao.tixel.magicwand.business.updata.UpdateHelper
import com.taobao.tixel.magicwand.business.webview.QinpaiWebViewPresenter
import com.taobao.tixel.magicwand.common.user.AccountManager
import com.taobao.tixel.magicwand.common.user.LoginManager
import com.taobao.tixel.magicwand.common.user.ShopManager
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.crash.CrashReporter
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.navigation.ExportTracker
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerConfig
import com.taobao.tixel.magicwand.common.tabviewpager.TabViewPagerPresenter
import com.taobao.tixel.magicwand.common.utils.NotificationUtils
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.publish.PublishPresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.thread.ThreadUtils
import com.ut.device.UTDevice
import java.util.HashMap

class MainPresenter(context: Context) : TabViewPagerPresenter<TabPageData>(context) {
    private var mDialog: Dialog? = null

    private val publishHelper = PublishPresenter2(context)

    private val stickyReceiver = StickyReceiver()
    private val loginReceiver = LoginReceiver()
    private val publishResultReceiver = PublishResultReceiver()
    private val unreadCountReceiver = UnreadCountReceiver()

    private inner class UnreadCountReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action.msg.unread.count.change" == intent.getAction()) {
                val unreadCount: Int = intent.getIntExtra("count", 0)
                tabs[2].unreadCount = unreadCount
                // The badge updates only if the tab view is found and is a HomeTabItemView.
                val tabView = view.findViewById<View>(R.id.homepage_message_tab_id)
                if (tabView is HomeTabItemView) {
                    tabView.setUnReadCount(unreadCount)
                }
            }
        }
    }

    /**
     * Launch intents and new intents both go through this 500 ms delay. The task checks that the
     * activity is still alive before opening a tab.
     */
    private fun scheduleIntent(intent: Intent) {
        ThreadUtils.postDelayed(2, IntentDispatchTask(intent), 500L)
    }

    private inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String = intent.getAction()!!
            // Every broadcast reaching this receiver must carry an action equal to a LoginAction
            // constant name; valueOf throws for anything else.
            var la: LoginAction = LoginAction.valueOf(action)
            if (LoginAction.NOTIFY_LOGIN_SUCCESS == la) {
                TLog.loge("Main", "MainPresenter", "login success:${Login.getUserId()}")

                val extras = intent.getExtras()
                // loginSource stays null without extras and becomes -1 when the key is missing.
                // Neither matches 0, 5 or 9, so no page opens.
                var loginSource: Int? = null
                if (null != extras) {
                    loginSource = extras.getInt("login_source", -1)
                }

                if (null != loginSource && loginSource == 0) {
                    Navigator.openBaseEditPick(mContext)
                } else if (null != loginSource && loginSource == 5) {
                    // The speech guide opens only on the first such login. Marking it afterwards
                    // sends later logins straight to the video pick.
                    if (LoginManager.getInstance().hasShownSpeechGuide()) {
                        Navigator.openSpeechVideoPick(mContext)
                    } else {
                        Navigator.openSpeechEditorNewGuide(mContext)
                        LoginManager.getInstance().markSpeechGuideShown()
                    }
                } else if (null != loginSource && loginSource == 9) {
                    Navigator.openOneKeyTemplateMediaSelect(mContext, "home")
                }
                // These refreshes run after every successful login, whatever the source.
                AccountManager.refreshAccountInfo()
                ShopManager.fetchShopData()
                PushHelper.bindLoginAccount()
                requestPublishPerms()
                ShootCutEditConfigHelper.queryEditConfigs()
                val name: String? = Login.getDisplayNick()
                if (null != name) {
                    AccountStore.saveAccount(name)
                }
            } else {
                TLog.loge("Main", "MainPresenter", "login out")
            }
            // Any action other than success logs "login out" above, but only success and logout
            // refresh the tabs.
            if (LoginAction.NOTIFY_LOGIN_SUCCESS == la || LoginAction.NOTIFY_LOGOUT == la) {
                refreshMeTab()
            }
        }
    }

    private fun openTab(initTabName: String, initSubTabName: String, intent: Intent? = null) {
        // An empty tab name does nothing.
        if (TextUtils.isEmpty(initTabName)) {
            return
        }
        selectTab(initTabName)
        // With an empty sub-tab only the top tab is selected, and intent data is not dispatched.
        if (TextUtils.isEmpty(initSubTabName)) {
            return
        }

        var presenter = getPresenterByKey(initTabName)
        if (null != presenter) {
            if (presenter is CreatorPresenter) {
                val creatorPresenter: CreatorPresenter = presenter
                creatorPresenter.selectTab(initSubTabName)
                if (null != intent) {
                    creatorPresenter.dispatchIntent(initSubTabName, intent)
                }
            } else if (presenter is MainMePresenter) {
                val meTab = presenter
                // An unknown sub-tab name yields 0, which falls back to the drafts sub-tab.
                var subTabTitle: Int = Navigator.getTabTitleRes(initSubTabName)
                if (0 == subTabTitle) {
                    subTabTitle = R.string.me_draft
                }
                val subTab: String = ResourceUtils.getString(subTabTitle)
                meTab.selectTab(subTab)
            } else if (presenter is QinpaiWebViewPresenter) {
                val webData = presenter
                // extern falls back to an empty string when there is no intent or no extra, so
                // refreshWebData always gets a non-null value.
                var extern: String = ""
                if (null != intent) {
                    extern = intent.getStringExtra("extern") ?: ""
                }
                webData.refreshWebData(extern)
            } else if (presenter is MsgTabPresenter) {
                val tabPresenter = presenter
                tabPresenter.navigateTab(initSubTabName)
            }
        }
    }

    fun onNewIntent(intent: Intent) {
        scheduleIntent(intent)
    }

    private inner class StickyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_home_sticky" == intent.getAction()) {
                val isSticker: Boolean = intent.getBooleanExtra("is_sticky", false)

                // The sticker state applies only if the tab view is found and is a
                // HomeTabItemView.
                val tabView = view.findViewById<View>(R.id.homepage_sticker_tab_id)
                if (tabView is HomeTabItemView) {
                    tabView.setSticker(isSticker)
                }
            }
        }
    }

    /**
     * Export tracking is reset before the QPSession ends.
     */
    private fun endSession() {
        ExportTracker.reset()
        QPSession.end()
    }

    private inner class PublishResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getAction() == "action.umi.publish.result") {
                val result: Int = intent.getIntExtra("umi_publish_result", 0)
                handlePublishResult(result, intent)
            }
        }
    }

    private fun handlePublishResult(result: Int, intent: Intent) {
        // 0 is also the default when the extra is missing, so a broadcast without a result counts
        // as returning without publishing.
        if (0 == result) {
            TrackUtils.sendPageExposureSimple("publish", "back", null)
            return
        }

        // After a publish, this shows the mine tab's publications list, re-inits presenters a
        // second later, then ends the session begun in onEnterScope or handleMoreAction.
        openTab("mine", "publications")
        ThreadUtils.postDelayed(
            2,
            PresenterInitRunnable(this),
            1000L
        )
        endSession()
    }

    override fun onCreate() {
        super.onCreate()
        // Each receiver registered here has a matching unregister in onDestroy, so add or remove
        // them in pairs.
        LoginBroadcastHelper.registerLoginReceiver(mContext, loginReceiver)
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(
                stickyReceiver,
                IntentFilter("action_home_sticky")
            )
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(
                publishResultReceiver,
                IntentFilter("action.umi.publish.result")
            )
        LocalBroadcastManager.getInstance(mContext)
            .registerReceiver(
                unreadCountReceiver,
                IntentFilter("action.msg.unread.count.change")
            )

        // This runs before the launch intent is dispatched, so "creator" is the default unless the
        // intent names another tab.
        selectTab("creator")
        UpdateHelper.checkNewFeature(mContext)
        loadPublishPermission()
        ThreadUtils.postDelayed(
            2,
            StartupTask(),
            1000L
        )
        val context: Context = mContext
        // mContext must be an Activity, or the cast throws.
        val bundle: Intent? = ((context as Activity).getIntent())
        if (bundle != null) {
            scheduleIntent(bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginBroadcastHelper.unregisterLoginReceiver(mContext, loginReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(stickyReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(publishResultReceiver)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(unreadCountReceiver)
    }

    /**
     * Keys match TabPageData.tabKey in tabs, and any other key gets OthersTabView.
     */
    override fun createPresenter(context: Context, index: Int, item: TabPageData): BasePresenter2 {
        var key = item.tabKey
        return when (key) {
            "hot" -> HotPresenter(context)
            "mine" -> MainMePresenter(context)
            "message" -> MsgTabPresenter(context)
            "creator" -> CreatorPresenter(context)
            "jingying" -> ManagementPresenter(context, null)
            else -> OthersTabView(context, context)
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        QPSession.begin()
    }

    override fun getTabKey(item: TabPageData): String {
        return item.tabKey
    }

    override fun getTabList(): List<TabPageData> {
        return tabs
    }

    override fun getConfig(): TabViewPagerConfig {
        return tabConfig
    }

    override fun getTabTitle(item: TabPageData): String {
        return ResourceUtils.getString(item.strId)
    }

    private fun requestPublishPerms() {
        // This entity keeps its default login, dialog and cache settings.
        var diantao: DiantaoPublishPermEntity = DiantaoPublishPermEntity()
        diantao.requestPerm(mContext, RequestPublishPermsCallback1)

        var guang: GuangPublishPermEntity = GuangPublishPermEntity()
        // This runs after login and at startup without user action. It is set not to prompt login
        // or show a dialog, and to skip the cache.
        guang.needLogin = false
        guang.showDialog = false
        guang.cacheDisabled = true
        guang.requestPerm(mContext, RequestPublishPermsCallback3)

        val guessYou: GuessSellerPermEntity = GuessSellerPermEntity()
        guessYou.needLogin = false
        guessYou.showDialog = false
        guessYou.cacheDisabled = true
        guessYou.requestPerm(mContext, RequestPublishPermsCallback5)
    }

    // Lets every tab that supports it reload its content, e.g. after login state changed
    private fun refreshMeTab() {
        // Null presenters are skipped; Refreshable ones reload, and the Shop tab follows the login state.
        val size = tabs.size
        for (i in 0 until size) {
            val presenter = getPresenter(i)
            if (presenter != null && presenter is Refreshable) {
                presenter.refreshTabs()
            }
            (presenter as? ILoginUpdateAction)?.updateByLogin()
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun loadPublishPermission() {
        var sid: String? = Login.getSid()
        // No sid means no login, so nothing is requested.
        if (TextUtils.isEmpty(sid)) {
            return
        }

        // An invalid session starts a login instead, and the check request is not sent this time.
        if (!Login.checkSessionValid()) {
            Login.login(false)
            return
        }

        val checkSessionResp =
            MtopRequest2(JSONObject(), DefaultResponse::class.java)
                .setApi(QinpaiConfig.getCheckSessionMtopApi(), "1.0")
        // Only the outcome is logged; nothing else reads the response.
        checkSessionResp.prepare()
            .build()
            .toSingle()
            .map(PublishPermMapper)
            .subscribe({ response ->
                TLog.loge("Main", "MainPresenter", "success" + response)
            }) { throwable ->
                TLog.loge("Main", "MainPresenter", "failed" + throwable)
            }
    }

    fun showRedoDialog() {
        var view: RedoOneView = RedoOneView(mContext, RedoDialogListener())
        var dialog: Dialog = StateDialogs.showViewDialog(
            mContext as Activity,
            view, -1L
        )
        // Both buttons clear this listener before dismissing, so it runs only for dismissals that
        // come from elsewhere.
        dialog.setOnDismissListener(ExitDismissListener.INSTANCE)
        dialog.setOnKeyListener(BackKeyListener(dialog))
        // Kept for RedoDialogListener, which dereferences it with !!, so that listener must only
        // be used by a dialog shown here.
        mDialog = dialog
        MinePopupTracker.trackPopupShow()
    }

    private fun handleMoreAction() {
        // A session begins here before navigating. Flag values other than 1, 2, 3, 6 and 8 open
        // nothing.
        QPSession.begin()
        ProjectParams.setEnterOp("more")
        // The current publish flag decides which entry the "more" action opens
        when (PublishHelper.sPublishFlag) {
            1 -> Navigator.openBaseEditPick(mContext)
            // An empty sub-tab only switches to the creator tab.
            2 -> openTab("creator", "")
            3 -> openTab(
                "creator",
                "creator_template",
                null
            )
            6 -> Navigator.openOneKeySelectMedia(
                mContext
            )
            8 -> openTab(
                "creator",
                "creator_live_remake",
                null
            )
            else -> {
            }
        }
    }

    companion object {
        /**
         * The tab bar sits at the bottom, ThemeConstants.dp60 high. Scrolling is disabled, so
         * pages change only through tab selection.
         */
        private val tabConfig: TabViewPagerConfig = TabViewPagerConfig().apply {
            this.layoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ThemeConstants.dp60, Gravity.BOTTOM
                )
            this.titleViewFactory = TitleViewFactory
            this.spmFormatter = ConfigSpmFormatter
            this.tabClickExtras = TabClickExtras
            this.customIndicator = true
            this.scrollEnabled = false
            this.applyWindowInsets = true
        }

        /**
         * This list lives in the companion object, so every MainPresenter shares it and its
         * mutable unreadCount. Order here is tab order. The message badge count is read from
         * UnreadCountStore only once, when the class loads.
         */
        internal val tabs: List<TabPageData> = ArrayList<TabPageData>().apply {

            add(
                TabPageData(
                    "creator",
                    R.string.create,
                    R.drawable.icon_tab_create_unselected,
                    R.drawable.icon_tab_create_selected,
                    showFlag = true
                )
            )

            add(
                TabPageData(
                    "jingying",
                    R.string.operate,
                    R.drawable.icon_jingying_unselected,
                    R.drawable.icon_jingying_selected
                ))
            add(
                TabPageData(
                    "message",
                    R.string.msg,
                    R.drawable.icon_msg_unselect,
                    R.drawable.icon_msg_select,
                    showRedFlag = true,
                    unreadCount = UnreadCountStore.getUnreadCount()
                )
            )

            add(
                TabPageData(
                    "mine",
                    R.string.mine,
                    R.drawable.icon_tab_me_unselected,
                    R.drawable.icon_tab_me_selected
                )
            )
        }
    }

    /**
     * This acts only when the already selected tab is tapped again. On the creator tab that
     * refreshes its view.
     */
    override fun onTabClick(position: Int) {
        if (currentIndex != position) {
            return
        }

        var presenter = getPresenter(position)
        if (presenter is CreatorPresenter) {
            val creatorPresenter: CreatorPresenter = presenter
            creatorPresenter.refreshView()
        }
    }

    private inner class IntentDispatchTask(
        private val intent: Intent
    ) : Runnable {
        override fun run() {
            val activity = mContext as Activity
            // The task is posted with a delay, so the activity may have finished meanwhile. Tabs
            // are opened only while it is alive.
            if (!activity.isFinishing && !activity.isDestroyed) {
                // first is the tab key and second the sub-tab key. Either may be empty; openTab
                // stops early in that case.
                val parseResult: Pair<String, String> =
                    TabIntentParser.parseTab(intent)
                openTab(parseResult.first, parseResult.second, intent)
            }
        }
    }

    /**
     * This is posted 1000 ms after onCreate.
     */
    private inner class StartupTask : Runnable {

        override fun run() {
            // The map is declared as Map, so the cast is needed to insert. granted is "1" when
            // notifications are enabled, else "0".
            val trackData: Map<String, String> = HashMap()
            (trackData as HashMap<String, String>)["granted"] = if (NotificationUtils.isNotificationEnabled()) "1" else "0"
            TrackUtils.sendPageExposureSimple("push", "grant", trackData)
            PushHelper.bindLoginAccount()
            if (BuildConfig.BUILD_MONKEY) {
                SsoLoginHelper.requestLoginIfNeeded()
            }
            CrashReporter.reportStats()
            CrashReporter.addHeader(
                "utdid",
                UTDevice.getUtdid(MagicWandApplication.getContext())
            )
            // User headers are added only with a valid session, while utdid is added every time.
            if (Login.checkSessionValid()) {
                CrashReporter.addHeader("user_id", Login.getUserId())
                CrashReporter.addHeader("user_nickname", Login.getNick())
            }

            if (Login.checkSessionValid()) {
                requestPublishPerms()
                ShootCutEditConfigHelper.queryEditConfigs()
            }

            PicEnhanceHelper.requestModel(mContext, false, null)
            CollectManager.uploadCollects()
            ApmInstaller.installApmDelegate()
        }
    }

    private inner class RedoDialogListener : RedoOneView.RedoOneListener {

        override fun onRepublish() {
            // Cleared first so the button-driven dismiss does not reach ExitDismissListener.
            mDialog!!.setOnDismissListener(null)
            handleMoreAction()
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
            MinePopupTracker.trackPopupClick()
        }

        override fun onCloseClick() {
            mDialog!!.setOnDismissListener(null)
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
            MinePopupTracker.trackPopupClose(1)
        }
    }
}
