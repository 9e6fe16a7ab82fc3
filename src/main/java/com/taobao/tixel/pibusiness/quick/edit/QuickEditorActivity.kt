/*
 * Hosts the quick editor. It gathers media from intent extras or URL parameters, picks an image or
 * video editor plugin, and wraps that plugin in a QuickEditPresenter built by createPresenter.
 * checkData accepts the launch only when at least one media source is given. Title, enhance and
 * activity-result calls are forwarded to that presenter, so presenter must be a
 * QuickEditPresenter.
 */
package com.taobao.tixel.pibusiness.quick.edit

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity
import com.taobao.tixel.pibusiness.common.utils.UrlUtils
import com.taobao.tixel.pibusiness.quick.edit.plugin.QuickEditPlugin
import com.taobao.tixel.pibusiness.quick.edit.plugin.image.ImageEditorPlugin
import com.taobao.tixel.pibusiness.quick.edit.plugin.video.VideoEditorPluginPresenter
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.adapter.UiHelper
import java.net.URLDecoder

class QuickEditorActivity : BaseBusinessActivity(), QuickEditCallback {


    private fun loadMediaList(): ArrayList<BaseLocalMediaBean> {
        val mediaList = ArrayList<BaseLocalMediaBean>()
        // The media_list URL parameter is URL-decoded and parsed as a JSON array of
        // LocalVideoBean; a null parse result leaves the list empty.
        val mediaJsonString = getStringParam("media_list")
        if (mediaJsonString != null) {
            JSON.parseArray(URLDecoder.decode(mediaJsonString), LocalVideoBean::class.java)?.let {
                for (media in it) {
                    mediaList.add(media)
                }
            }
        }
        return mediaList
    }

    private fun getScene(): String? {
        // The edit_scene URL parameter wins, and the intent extra of the same name is the
        // fallback.
        if (getStringParam("edit_scene")!=null){
            return getStringParam("edit_scene")
        }else{
            return intent.getStringExtra("edit_scene")
        }
    }

    private fun isVideoEdit(mediaList: List<BaseLocalMediaBean>?, extra_content_type: String?): Boolean {

        // Counts items of type 0. A null or empty list returns straight from the function with
        // whether content_type equals "article".
        val count = mediaList?.takeIf { it.isNotEmpty() }?.let { it ->
            var count = 0
            it.forEach {
                if (it.type == 0) {
                    count++
                }
            }
            count
        } ?: kotlin.run {
            return extra_content_type == "article"
        }

        // True only when no item has type 0; for example, types [1, 1] give true and [0, 1] give
        // false.
        return count == 0

    }
    private fun collectMediaPaths(mediaList: List<BaseLocalMediaBean>?, videoPah: String?): List<String> {
        val filePaths: MutableList<String> = ArrayList()

        mediaList?.run {
            map {
                filePaths.add(it.mediaPath)
            }
        }

        // The video path is used only when the list yields no paths, so a non-empty list always
        // wins.
        if (filePaths.isEmpty() && !TextUtils.isEmpty(videoPah)) {
            filePaths.add(videoPah!!)
        }

        return filePaths
    }


    override fun setTitle(title: String?) {
        val quickEditPresenter = presenter as QuickEditPresenter
        quickEditPresenter.setMusicName(title)
    }

    override fun createPresenter(): BasePresenter2 {
        return createPresenter39()
    }

    override fun getStatusBarColor(): Int {
        return UiHelper.resolveColor(Color.BLACK)
    }

    protected fun createPresenter39(): QuickEditPresenter {

        val mediaList = intent.getParcelableArrayListExtra<BaseLocalMediaBean>("media_list")
        val draftId = getStringParam("draft_id")
        val videoPath = UrlUtils.decode(getStringParam("video_path"))

        // A non-empty intent list is used as is. Otherwise, with no draft id the media_list URL
        // parameter is parsed, and with a draft id the intent value is kept, even if it is null or
        // empty.
        val actualList = (mediaList?.takeIf { it.isNotEmpty() }
                ?: run {
                    if (draftId.isNullOrEmpty()) {
                        loadMediaList()
                    } else {
                        mediaList
                    }
                })

        // When isVideoEdit is true, an ImageEditorPlugin gets the media beans; otherwise a
        // VideoEditorPluginPresenter gets only their paths, plus the scene and the draft id.
        var plugin:QuickEditPlugin = if (isVideoEdit(actualList,getStringParam("content_type"))) {
            ImageEditorPlugin(
                    this,
                    actualList,
                    draftId,
                    this
            )
        } else {
            VideoEditorPluginPresenter(
                    this,
                    collectMediaPaths(actualList,videoPath),
                    draftId,
                    getScene(),
                    this
            )
        }

        return QuickEditPresenter(
                this,
                actualList,
                plugin
        )
    }

    override fun isEnhanced(): Boolean {
        // Only the exact value "1" for to_deep_edit counts as enhanced.
        return getStringParam("to_deep_edit") == "1"
    }

    override fun checkData(): Boolean {
        //或者草稿id，或者localmediabean list，或者视频路径
        val b1 = getStringParam("draft_id")?.isBlank() ?: true
        if (b1) {
            val b2 = intent.getParcelableArrayListExtra<BaseLocalMediaBean>("media_list")?.isNullOrEmpty() ?: true
            if (b2) {
                val b3 = getStringParam("media_list")?.isNullOrEmpty() ?: true
                if (b3) {
                    val b4 = getStringParam("video_path")?.isNullOrEmpty() ?: true
                    if (b4) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (presenter as QuickEditPresenter).onActivityResult(requestCode, resultCode, data)


    }

    override fun setEnhanceView(isEnhance: Boolean) {
        (presenter as QuickEditPresenter).setEnhanceView(isEnhance)
    }
}
