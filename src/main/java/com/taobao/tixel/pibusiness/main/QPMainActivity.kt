/*
 * Hosts the main full-screen page, whose presenter is a TNodePage loading the home URL built from
 * the remote-config page version. onCreate sets the theme and window flags before calling super.
 * Back presses are relayed in-process as a local broadcast and may be consumed when the session
 * says so. Destroying the activity ends the QPSession.
 */
package com.taobao.tixel.pibusiness.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.startup.SceneInitializer
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.adapter.UiHelper

/**
 *
 * @ClassName QPMainActivity
 */
class QPMainActivity : BaseBusinessActivity() {

    override fun createPresenter(): BasePresenter2? {
        return createTNodePage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and window flags are applied before super.onCreate so they are in place before
        // the base class builds any views.
        setTheme(R.style.FullScreenTheme)
        //让解决内容顶到最上面
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar, which the
        // transparent color below then exposes.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // 设置状态栏为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        QPSession.end()
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The comparison is written with the literal first, so a missing (null) session value
            // simply fails the check; only the exact string "true" consumes the key and skips the
            // default back handling.
            if ("true" == QPSession.getString("disableBackKey")) {
                sendBackKeyBroadcast()
                return true
            }
            // In the normal case listeners are still notified, and the event then continues to the
            // default handling.
            sendBackKeyBroadcast()
        }
        return super.onKeyDown(keyCode, event)
    }

    protected fun createTNodePage(): TNodePage {
        // The scene is initialized each time a page is created, before the TNodePage is built.
        SceneInitializer.init("qncontent_wireless")
        return TNodePage(this, getPageVersionParam(), paramMap)
    }

    private fun getPageVersionParam(): String {
        return UrlBuilder.getHomeUrl(RemoteConfig2.getTnodePageVersion())
    }

    override fun getNavigationBarColor(): Int {
        // Dark mode gives a black navigation bar, and any other mode gives a white one.
        return if (UiHelper.isDarkMode(this)) {
            Color.BLACK
        } else Color.WHITE
    }

    private fun sendBackKeyBroadcast() {
        // Receivers must register for this exact action string; LocalBroadcastManager delivers it
        // only within this app's process.
        val intent = Intent("qpAndroidKeyCodeBackDown")
        val manager = LocalBroadcastManager.getInstance(this)
        manager.sendBroadcast(intent)
    }
}
