/*
 * Starts the export and publish flows for a project identified by a marvel id. showDialog shows
 * PublishAlternativeDialog wired to a DialogExportCallback. showExportDialog does the same unless
 * computeFlags returns 2, in which case it requests publish permission with
 * CheckShowPublishDialogCallback instead and returns null. handleExport, after a fast-click guard,
 * either goes straight to the duration check and capture (format 3) or passes through the
 * announcement gate with HandleExportCallback. captureScreen sizes a frame to the preview area and
 * hands the capture to ScreenCaptureSaveCallback. exportDraft trims music clips and then applies
 * JSON and Marvel draft actions under one timestamp name.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.app.Dialog
import android.content.Context
import com.alibaba.marvel.Const
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.entity.UnionPublishEntity
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper
import com.taobao.tixel.magicwand.business.select.onekey.VideoValidator
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pimarvel.draft.DraftAction
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.drawable.ViewUtils2

object DialogFactory {

    /**
     * @param resolutionDisplay 2k/4k提示信息的显示控制
     *
     * @return 出现发布界面后在外部使用的dialog
     */
    @JvmStatic
    fun showDialog(context: Context?, callback: ExportActionListener?, resolutionDisplay: ResolutionDisplay?): Dialog {
        val dialog = PublishAlternativeDialog(context, null)
        dialog.setListener(DialogExportCallback(context, callback, dialog, resolutionDisplay))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    internal fun checkDurationAndCapture(context: Context, marvel: Int, format: Int, firstTimes: Boolean) {
        val box = MarvelBox.factory.obtain(marvel)
        // Duration comes in microseconds and is divided by 1000 before validation, e.g. 15000000
        // becomes 15000.
        val videoDuration = box.player.getDurationUs() / 1000
        if (VideoValidator.isGuangDurationInvalid(videoDuration)) {
            ToastUtils.toastShowStyled(context, R.string.video_invalid_for_duration_guang)
            return
        }

        // Platform is 1 here and 2 in captureSecondary; firstTimes becomes findCover, which turns
        // on the fast-click guard.
        captureScreen(context, marvel, 1, format, firstTimes)
    }

    internal fun captureScreen(applicationContext: Context, marvel: Int, platform: Int, format: Int, findCover: Boolean) {
        // The guard applies only when findCover is true, so handleExport's format-3 path, which
        // passes false, is not throttled a second time.
        if (findCover && ViewUtils2.isFastClick())
            return

        ProjectParams.setLastModule(ProjectParams.getTemplate())
        val marvelBox = MarvelBox.factory.obtain(marvel)

        val ratio = AspectRatioHelper.indexToRatio(ProjectParams.getRatioType())
        val captureWidth: Int
        val captureHeight: Int
        // ratio is width over height; ratios below 1 fill the height between the bars, e.g. a
        // visible height of 1600 at 0.5625 gives 900 by 1600.
        if (ratio < 1) {
            val visiableHeight = ThemeConstants.screenHeight - ThemeConstants.topBarHeight - ThemeConstants.bottomBarHeight
            captureHeight = visiableHeight
            captureWidth = (visiableHeight * ratio).toInt()
        } else {
            // shl 1 doubles the margin for both sides, e.g. screen 1080 and margin 24 give width
            // 1032 and, at ratio 1.5, height 688.
            captureWidth = ThemeConstants.screenWidth - (ThemeConstants.horizontalMargin shl 1)
            captureHeight = (captureWidth / ratio).toInt()
        }

        marvelBox.player.seekTo(0, Const.SeekFlag.SeekEnd)
        marvelBox.player.screenCapture(captureWidth, captureHeight,
                ScreenCaptureSaveCallback(marvelBox,
                        applicationContext, marvel, platform, format))
    }

    internal fun captureSecondary(context: Context, marvel: Int, format: Int, firstTimes: Boolean) {
        captureScreen(context, marvel, 2, format, firstTimes)
    }

    @JvmStatic
    fun handleExport(context: Context, secondaryAdded: Int, marvel: Int, resolutionDisplay: ResolutionDisplay?) {
        if (ViewUtils2.isFastClick())
            return

        // Format 3 skips the announcement gate and goes directly to the duration check and
        // capture.
        if (secondaryAdded == 3) {
            checkDurationAndCapture(context, marvel, secondaryAdded, false)
            return
        }

        AlternativePublishHelper.showPlacardOrInvoke(context, HandleExportCallback(context, marvel, secondaryAdded, resolutionDisplay))
    }

    fun trackEntrance(dir: Int) {
        val map = HashMap<String, String?>()
        map["entrance"] = dir.toString()
        TrackUtils.sendPageExposureSimple("export_select", "entrance", map)
    }

    @JvmStatic
    fun quickExport(applicationContext: Context, marvel: Int) {
        // Quick export always uses format 1 and no resolution display.
        DialogFactory.handleExport(applicationContext, 1, marvel, null)
    }

    @JvmStatic
    fun exportDraft(context: Context?, marvel: Int) {
        if (ViewUtils2.isFastClick())
            return

        val marvelBox = MarvelBox.factory.obtain(marvel)
        // One millisecond timestamp names both actions, so the JSON and Marvel draft records share
        // a name; the cover is the first clip's resource path.
        val draftName = System.currentTimeMillis().toString()
        val actions = arrayOf<DraftAction>(
                JsonDraftAction(draftName)
                        .setType(1)
                        .setCoverPath(marvelBox.editor.firstClipResPath),
                MarvelDraftAction(draftName)
        )

        // Trimming runs before applyActions, so the saved draft holds no music past the video's
        // end.
        trimMusicClips(marvelBox)

        marvelBox.applyActions(DraftExportCompleteListener(context, draftName), *actions)
    }

    private fun trimMusicClips(marvelBox: MarvelBox) {
        val videoDurationUs = marvelBox.player.getDurationUs()
        val trackId = "music"
        val clipList = marvelBox.editor.getClipIds(trackId)
        for (clipId in clipList) {
            val clipEndUs = marvelBox.editor.getClipEndTimeUs(clipId)
            // A clip ending after the video gets source end = source start + (video end − clip
            // start), e.g. video 10 s, clip start 7 s, source start 2 s gives source end 5 s.
            if (clipEndUs > videoDurationUs) {
                val cutDuration = videoDurationUs - marvelBox.editor.getClipStartTimeUs(clipId)
                val clipSourceUs = marvelBox.editor.getClipSourceStartTimeUs(clipId)
                marvelBox.editor.setSourceEndTimeUs(clipId, clipSourceUs + cutDuration)
            }
        }
    }

    fun showExportDialog(context: Context, callback: ExportActionListener?): Dialog? {
        var dialog: Dialog? = null
        val flagValue = PublishAlternativeFlags.INSTANCE.computeFlags()
        // On flag value 2, no dialog is created here and null is returned; the listener goes to
        // the permission callback instead.
        if (flagValue == 2) {

            val entity = UnionPublishEntity()
            entity.requestPublishPerm(context, CheckShowPublishDialogCallback(callback))
        } else {
            dialog = showDialog(context, callback, null)
        }
        return dialog
    }

}
