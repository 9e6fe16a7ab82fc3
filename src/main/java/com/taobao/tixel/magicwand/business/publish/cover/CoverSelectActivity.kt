/*
 * Lets the user choose a cover for a video taken from the launching intent. It first records the
 * smart-cover flags, file path and scene in QPSession, then builds a CoverSelectPresenter from the
 * video path and box id. checkData has to run before createPresenter, because that presenter is
 * built from mVideoInfo and marvelBoxId, which checkData sets. Images picked in another screen
 * come back through onActivityResult and go on to that presenter.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.image.edit.entities.Elements
import com.taobao.taopai.business.record.model.VideoInfo
import com.taobao.taopai.business.util.CompletionUtils
import com.taobao.tixel.pibusiness.cover.CoverSelectPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity
import com.taobao.tixel.pifoundation.arch.QPSession

class CoverSelectActivity : BasePresenterActivity<BasePresenter2>() {

  private var marvelBoxId:Int = 0

  /**
   * Returns the smartCoverUrl query parameter of the intent data, or an empty string when either
   * the data or the parameter is absent.
   */
  private fun getSmartCoverUrl():String {
    val uri = intent.data
    if (uri != null) {
      uri.getQueryParameter("smartCoverUrl")?.let{ return it }
    }
    return ""
  }

  private var mVideoInfo: VideoInfo? = null
  /**
   * Parses the elements of the intent's TaopaiParams and completes a VideoInfo from the first
   * element's fileUrl; a missing first element throws, and checkData swallows that exception.
   */
  private fun getVideoInfo(): VideoInfo {
    val params = TaopaiParams.from(intent.data)
    val tib = JSONObject.parseArray(params.elements, Elements::class.java)
    return CompletionUtils.CompletionVideoInfo(tib[0].fileUrl)
  }

  fun createPresenter2(): CoverSelectPresenter {
    return CoverSelectPresenter(this, mVideoInfo?.path, marvelBoxId)
  }

  override fun checkData(): Boolean {
    // 获得VideoInfo
    try {
      mVideoInfo = getVideoInfo()
    }catch (e: Exception){

    }
    // A parsed video means the publish scene; without one the scene is deepediting and smart cover
    // is switched off.
    val scene:String
    val videoInfo = mVideoInfo
    if (videoInfo != null) {
      QPSession.putExtra("smartCover", CoverHelper.shouldSmartCover(videoInfo.path))
      QPSession.putExtra("filePath", videoInfo.path)
      val url = getSmartCoverUrl()
      if(!TextUtils.isEmpty(url)) {
        QPSession.putExtra("smartCoverUrl", url)
      }
      scene = "publish"
    } else {
      QPSession.putExtra("smartCover", false)
      scene = "deepediting"
    }
    QPSession.putParam("scene", scene)
    marvelBoxId = intent.getIntExtra("marvel_box_id", 0)
    // The page goes on if it has either a parsed video or a nonzero marvel_box_id.
    return mVideoInfo!= null || marvelBoxId != 0
  }

  override fun createPresenter(): BasePresenter2? {
    return createPresenter2()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    if (intent != null) {
      val path = intent.getStringExtra("selected_img_path")
      (presenter as CoverSelectPresenter).onImageSelected(path)
    }
  }
}
