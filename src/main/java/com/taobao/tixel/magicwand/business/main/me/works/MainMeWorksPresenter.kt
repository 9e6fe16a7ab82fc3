/*
 * Hosts a TNode page of the user's works inside a MainMeWorksView, which switches between a login
 * prompt and the published list. onCreate moves the TNode view into that wrapper. Each time the
 * scope is entered, it decides whether to show the notification-permission tip and tracks a click
 * event when the tip is shown. refreshTabs reapplies the login state and reloads the TNode page
 * only while the session is valid.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.business.main.me.Refreshable
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.tnode.TNodeContainer

class MainMeWorksPresenter(context: Context) : TNodeContainer(context,
        URL_TNODE_MAIN_WORKS, JSONObject(), null, null, "1.1.6"),Refreshable {

    companion object {

        private const val URL_TNODE_MAIN_WORKS = "https://cdn.example/tnode/{{tnode_page_version}}/work_output/main.json.json"
    }

    private val view = MainMeWorksView(context)

    override fun onCreate() {
        super.onCreate()
        // super.getView() is the TNode content, while this class's own getView returns the
        // wrapper, so the TNode view has to be fetched through super here.
        view.addPublishedView(super.getView())

        // Hide the back button on the TNode error page
        (mContext as Activity).intent.putExtra("tnode_errorview_hide_back", true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        updatePushPermission()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    private fun updatePushPermission() {
        if (NotificationTipsHelper.shouldShowNotificationTips()) {
            view.showNotificationTips()
            TrackUtils.sendPageClickSimple("mine", "mineopenpermission", null)
        } else {
            view.hideNotificationTips()
        }
    }

    override fun refreshTabs() {
        view.refresh()
        if (Login.checkSessionValid()) {
            reload()
        }
    }

    override fun getView(): View {
        return view
    }
}
