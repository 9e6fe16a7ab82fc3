/*
 * A media picker that returns one chosen file to the calling activity as a result. A video shorter
 * than config.minDurationMs is rejected with a toast. A longer one opens the crop screen with
 * request code 8, and its duration is kept in mVideoDurationMs. The host activity then passes the
 * crop result to onSubVideoPicked, which returns the path, the crop start and that stored
 * duration. An image returns at once with start 0 and a fixed duration of 3000000.
 */
package com.taobao.tixel.pibusiness.edit.replace

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean
import com.taobao.tixel.pifoundation.util.ToastUtils

class ReplaceMediaSelector(context: Context,
                           config: SelectConfig) : MediaSelectorBase(context, config) {
    /**
     * Written in insertMedia and read in onSubVideoPicked, so it holds the full length of the last
     * video sent to cropping.
     */
    private var mVideoDurationMs: Long = 0


    /**
     * This picker never asks for further pages.
     */
    override fun hasMore(): Boolean {
        return false
    }

    override fun insertMedia(position: Int, bean: LocalMediaShowBean?) {
        if (bean == null) {
            return
        }
        if (bean.isVideo) {
            mVideoDurationMs = bean.duration

            // For example, with a minimum of 5000 a 3000ms video shows the toast and nothing else
            // happens.
            if (mVideoDurationMs < config.minDurationMs) {
                ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.video_duration_not_enough)
                return
            }

            val subBean = SubVideoBean()
            subBean.mSelectPath = bean.localMediaBean.mediaPath
            // The crop segment length equals the required minimum, converted to the Float field.
            subBean.mDurationMs = config.minDurationMs.toFloat()
            // Request code 8 is the one ReplaceSelectMediaActivity matches to call
            // onSubVideoPicked.
            Navigator.openVideoCropWithReplace(mContext, subBean, false, 8)
        } else {
            val durationMs = 3000000L
            val path = bean.localMediaBean.mediaPath
            finishWithResult(path, 0.toLong(), durationMs)
        }
    }

    /**
     * mContext must be an Activity, because the result is set on it and it is finished.
     */
    private fun finishWithResult(path: String, startTimeMs: Long, durationMs: Long) {
        val data = Intent()
        // The caller reads these three keys: the path, the start offset and the duration.
        data.putExtra("media_path", path)
        data.putExtra("start_time", startTimeMs)
        data.putExtra("video_duration", durationMs)
        (mContext as Activity).setResult(Activity.RESULT_OK, data)
        (mContext as Activity).finish()
    }

    fun onSubVideoPicked(bean: SubVideoBean?) {
        if (bean != null) {
            // A null bean, meaning no cropped clip came back, leaves the activity open.
            finishWithResult(bean.mSelectPath, bean.mStartTimeMs, mVideoDurationMs)
        }
    }
}
