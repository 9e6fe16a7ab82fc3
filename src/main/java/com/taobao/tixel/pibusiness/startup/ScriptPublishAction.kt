/*
 * Handles the script-generation publish step. A draft whose player duration is over
 * MediaLimitChecker's limit is rejected with a toast; any other draft is exported to the publish
 * page.
 */
package com.taobao.tixel.pibusiness.startup

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenDraftLoader
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pimarvel.marvel.MarvelBox

internal class ScriptPublishAction : ScriptGenDraftLoader {

    override fun loadDraft(context: Context, marvel: MarvelBox) {

        // The duration is read from the draft's editor model.
        val editor = marvel
        // The duration is divided by 1000 before the check, so 15,000,000 becomes 15,000. A
        // rejected draft returns here and is never exported.
        if (MediaLimitChecker.isOverDuration(editor.player.getDurationUs() / 1000)) {
            ToastUtils.toastShowById(context, AppResources.StringRes2.video_invalid_for_duration_guang)
            return
        }

        //跳到发布页
        PublishExporter.export(context, VideoExportType.EXPORT_TO_PUBLISH)
    }
}
