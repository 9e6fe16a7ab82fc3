/*
 * Hosts a TNode page whose DSL arrives in the launch parameters and builds a TNodeContainer as its
 * presenter. checkData reads the "tnode" and "pagename" parameters, and createTNodePresenter then
 * relies on the stored DSL. A "show" value of "present" switches the enter and exit animations to
 * the bottom-dialog pair. Every back press is announced by a local broadcast, and a session flag
 * can make that broadcast its only effect.
 */
package com.taobao.tixel.pibusiness.tnode

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate

class TNodeActivity : BaseBusinessActivity() {

    companion object {}

    private var mPageName: String? = null

    private lateinit var mDsl: String

    override fun createPresenter(): BasePresenter2 {
        return createTNodePresenter()
    }

    /**
     * Returns black when a UiDelegate is registered under the UI adapter key and reports itself
     * available for this activity. Otherwise, including when none is registered, it returns white.
     */
    override fun getNavigationBarColor(): Int {
        val delegate = ConfigRegistry.getInstance().getService<UiDelegate>(DialogKeys.instance.uiAdapterKey)

        return if (delegate != null && delegate.isAvailable(this) ) {
            Color.BLACK
        }
        else{
            Color.WHITE
        }
    }

    /**
     * The DSL is passed as remoteUrl, so TNodeDslResolver treats it as an address. mDsl must
     * already be set by checkData, or the lateinit read throws.
     */
    protected open fun createTNodePresenter(): TNodeContainer {
        val params = paramMap
        return TNodeContainer(this, mDsl, params2 = params, pageName = mPageName)
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    /**
     * mDsl is assigned only for a non-null value, and the method returns false for a missing or
     * empty "tnode". A true result therefore means mDsl is initialised.
     */
    override fun checkData(): Boolean {
        mPageName = paramMap["pagename"]
        val d = paramMap["tnode"]

        if (d != null) {
            mDsl = d
        }

        return !TextUtils.isEmpty(d)

    }

    private fun isPresentShow(): Boolean {
        return "present" == paramMap["show"]
    }

    /**
     * The exit animation is overridden after super.finish, and only in present mode.
     */
    override fun finish() {
        super.finish()
        if (isPresentShow()) {
            overridePendingTransition(R.anim.out_activity, R.anim.bottom_dialog_exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and window flags are applied before super.onCreate so they are in place when
        // the base class creates its content. The layout flags let content draw under the
        // transparent status bar.
        setTheme(R.style.FullScreenTheme)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)

        if (isPresentShow()) {
            overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.out_activity)
        }
    }

    /**
     * Back is always broadcast. When the session string "disableBackKey" is exactly "true", the
     * key is also consumed and default back handling never runs; otherwise it falls through to
     * that handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val disableBackKey = QPSession.getString("disableBackKey")
            if (disableBackKey == "true") {
                sendBackKeyBroadcast()
                return true
            }
            sendBackKeyBroadcast()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun sendBackKeyBroadcast() {
        val intent = Intent("qpAndroidKeyCodeBackDown")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
