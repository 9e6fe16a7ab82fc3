/*
 * Hosts the screen for picking a video cover. checkData finds the video path in one of three
 * places: the first element of the TaopaiParams element list, then a media_path query parameter,
 * then an intent extra. When a path is found it is stored in QPSession along with the smart-cover
 * settings parsed from the launch URI. createPresenter passes the path and the marvel box id to
 * CoverSelectPresenter, and an image chosen on another screen comes back through onActivityResult.
 */
package com.taobao.tixel.pibusiness.cover

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.image.edit.entities.Elements
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.style.ScreenUtil2
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import java.util.Locale

class CoverSelectActivity : BaseBusinessActivity() {
    private var mFilePath: String? = null
    private var marvelBoxId: Int = 0

    override fun checkData(): Boolean {
        var filePath: String? = null
        // Any failure in getVideoPath, such as a parse error or an empty element list, is
        // swallowed and leads to the media_path fallback.
        try {
            filePath = getVideoPath()
        } catch (e: Exception) {
        }
        mFilePath = filePath
        if (TextUtils.isEmpty(filePath)) {
            mFilePath = intent.data?.getQueryParameter("media_path") ?: intent.getStringExtra("media_path")
        }
        
        // Session extras and smart-cover parsing happen only for a non-empty path, so a launch
        // with only a marvel box id leaves them unset.
        mFilePath?.takeIf { it.isNotEmpty() }?.let {
            QPSession.putExtra("filePath", it)
            parseSmartCoverParams()
        }
        
        marvelBoxId = getIntent().getIntExtra("marvel_box_id", 0)
        // The screen is valid with a path, a non-zero marvel box id, or both.
        return !TextUtils.isEmpty(mFilePath) || marvelBoxId != 0
    }
    
    private fun getVideoPath(): String? {
        val params = TaopaiParams.from(intent.data)
        val elements = JSONObject.parseArray(params.elements, Elements::class.java)
        // Indexing fails on an empty or missing list, and checkData catches the resulting
        // exception.
        return elements[0].fileUrl
    }
    
    protected fun createCoverPresenter(): CoverSelectPresenter {
        return CoverSelectPresenter(this, mFilePath, marvelBoxId)
    }
    
    override fun getNavigationBarColor(): Int {
        return Color.BLACK
    }
    
    override fun createPresenter(): BasePresenter2 {
        return createCoverPresenter()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request and result codes are ignored: any returned intent with media_path goes to the
        // presenter, which is cast to the CoverSelectPresenter built by createPresenter.
        data?.getStringExtra("media_path")?.let {
            val selectedPath: String = it
            (presenter as CoverSelectPresenter).onImageSelected(selectedPath)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must come before any content is set, which is why these window
        // calls run before super.onCreate.
        super.requestWindowFeature(1)
        super.getWindow().setFlags(1024, 1024)
        ScreenUtil2.setKeepScreenOn(this, true)
        ViewUtils.setStatusBarColor(this, 0)
        super.onCreate(savedInstanceState)
    }

    private fun parseSmartCoverParams() {
        intent.data?.let { uri ->
            val smartCoverEnable = uri.getQueryParameter("smart_cover_enable") ?: ""
            val lowMode = smartCoverEnable.lowercase(Locale.getDefault())
            // Example: smart_cover_enable=TRUE lowercases to true and turns the feature on, and
            // "1" turns it on too. Otherwise the remote switch decides, even when the parameter is
            // absent.
            if (lowMode == "true" || smartCoverEnable == "1" || RemoteConfig2.isSmartCoverEnabled()) {
                QPSession.putExtra("smartCover", true)
                putQueryParamToExtra("smart_cover_url")
                putQueryParamToExtra("smart_cover_biztype")
            }
        }
    }

    private fun putQueryParamToExtra(key: String) {
        // Missing and empty parameters are skipped, so no empty string is stored.
        val value = intent.data?.getQueryParameter(key) ?: ""
        if (!TextUtils.isEmpty(value)) {
            QPSession.putExtra(key, value)
        }
    }
}
