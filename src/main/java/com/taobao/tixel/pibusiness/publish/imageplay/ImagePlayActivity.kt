/*
 * Image preview screen that turns its launch intent into an ImagePlayPresenter. It reads the start
 * index, an edit flag, optional music JSON and the image list. The list comes from a parcelable
 * extra, or otherwise from a JSON "images" query parameter. It also routes results from other
 * screens into the presenter: request 16 replaces the images and request 13 replaces the music.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ToastUtils

class ImagePlayActivity : BaseBusinessActivity() {
    /**
     * If selectIndex is missing the index is 0. A non-numeric value makes toInt throw, and nothing
     * here catches it.
     */
    val selectIndex: Int
        get() {
            val indexParam = intent.data?.getQueryParameter("selectIndex")
            return if (indexParam != null) {
                indexParam.toInt()
            } else 0

        }

    /**
     * This is false only when publishEdit is exactly "true". It is true when the parameter is
     * missing or has any other value.
     */
    val isEnableEdit: Boolean
        get() = !TextUtils.equals(intent.data?.getQueryParameter("publishEdit"), "true")

    override fun getStatusBarColor(): Int = Color.BLACK

    override fun getNavigationBarColor(): Int = Color.BLACK

    override fun createPresenter(): BasePresenter2 {
        return createImagePlayPresenter()
    }

    /**
     * Any failure, such as malformed JSON or a top-level value that is not an object (which fails
     * the cast), is caught and yields null. Missing fields become null strings.
     */
    private fun parseMusicInfo(): MusicInfo? {
        var musicInfo: MusicInfo? = null
        val data = intent.data
        if (data != null) {
            val musicInfoStr = data.getQueryParameter("music_info")
            if (musicInfoStr != null) {
                try {
                    val jsonObject = JSON.parse(musicInfoStr) as JSONObject
                    val info = MusicInfo()
                    info.musicId = jsonObject.getString("id")
                    info.name = jsonObject.getString("name")
                    info.filePath = jsonObject.getString("filePath")
                    info.audioId = jsonObject.getString("audioId")
                    musicInfo = info
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return musicInfo
    }

    fun parseImageList(): ArrayList<PublishImageBean> {

        // The parcelable extra wins. The query parameter is used only when the extra is absent or
        // empty.
        var imageList = intent.getParcelableArrayListExtra<PublishImageBean>("image_list")
        if (imageList == null || imageList.size == 0) {
            imageList = ArrayList()
            val data = intent.data
            if (data != null) {
                val arrStr = data.getQueryParameter("images")
                if (arrStr != null) {
                    // Unlike parseMusicInfo, there is no try/catch here, so a malformed "images"
                    // value or a non-object element throws out of presenter creation.
                    val array = JSON.parseArray(arrStr)
                    for (obj in array) {
                        val jsonObject = obj as JSONObject
                        val imageBean = PublishImageBean()
                        // A "url" key is used as the path when "path" is absent.
                        imageBean.path = jsonObject.getString(if (jsonObject.containsKey("path")) "path" else "url")
                        imageBean.originPath = jsonObject.getString("originPath")
                        // getIntValue gives 0 for missing numeric fields. For example, an entry
                        // with only "url" ends up with width, height and selectRatio all set to 0.
                        imageBean.width = jsonObject.getIntValue("width")
                        imageBean.height = jsonObject.getIntValue("height")
                        imageBean.originWidth = jsonObject.getIntValue("originWidth")
                        imageBean.originHeight = jsonObject.getIntValue("originHeight")
                        // Only a Boolean true marks the cover. A missing or false value gives 0.
                        imageBean.asCover = if (jsonObject.getBoolean("asCover") == true) 1 else 0
                        imageBean.source = jsonObject.getString("source")
                        imageBean.selectRatio = jsonObject.getIntValue("selectRatio")
                        imageList.add(imageBean)
                    }
                }
            }
        }
        if (imageList == null) {
            ToastUtils.toastShow(this, "数据异常了，请退出重试")
            finish()
            return ArrayList()
        } else {
            return imageList
        }
    }

    protected fun createImagePlayPresenter(): ImagePlayPresenter {
        // Kotlin evaluates arguments left to right, so the music is parsed before the image list.
        // If parseImageList calls finish(), the presenter is still built with an empty list.
        val presenter = ImagePlayPresenter(this, parseMusicInfo(), parseImageList(), isEnableEdit, selectIndex)
        return presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 16) {
                // Here extras must be present, or the !! throws. The list is the one
                // ImageCropPresenter put under "images".
                val imageList = data.extras!!.get("images") as ArrayList<PublishImageBean>
                (presenter as ImagePlayPresenter).setImages(imageList)
            } else if (resultCode == Activity.RESULT_OK && requestCode == 13) {
                // A missing music_info extra leaves the current music unchanged.
                val obj = data.getSerializableExtra("music_info")
                if (obj != null) {
                    val musicInfo = obj as MusicInfo
                    (presenter as ImagePlayPresenter).setMusic(musicInfo)
                }

            }
        }
    }
}
