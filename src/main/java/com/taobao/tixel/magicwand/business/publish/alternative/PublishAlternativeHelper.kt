/*
 * Routes a finished video to one of several outcomes: a common publish, a Diantao publish, a local
 * save, or reopening it in the editor as a draft. The public handleExport checks a placard dialog
 * first and then shows PublishDialog through showPublishDialog. That wrapper logs the choice, runs
 * any permission request and forwards to an inner callback. The callback sends publishing and
 * local saving to the private handleExport, which captures a cover image and opens the export
 * screen, while base edit goes to saveDraft. checkShowPublishDialog is a separate entry that can
 * skip the dialog, and most entries share one fast-click guard so repeated taps are dropped.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnScreenCaptureCallback
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.base.TemplateRatio
import com.taobao.tixel.magicwand.business.publish.entity.DiantaoPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.UnionPublishEntity
import com.taobao.tixel.magicwand.business.select.onekey.VideoValidator
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.navigate.ConvenientActivityJumpHelper
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.magicwand.business.draft.CoreDraftAction
import com.taobao.tixel.magicwand.business.draft.DraftAction
import com.taobao.tixel.magicwand.business.draft.DraftManager
import com.taobao.tixel.magicwand.business.draft.MarvelDraftAction
import com.taobao.tixel.magicwand.business.marvel.MarvelBox
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.ui.ViewUtil
import java.nio.ByteBuffer

object PublishAlternativeHelper {

    /**
     * Returns null when a publish value of 2 makes the common-publish request directly with no
     * dialog; otherwise it returns the dialog that was shown, so the caller can keep or dismiss
     * it.
     */
    fun checkShowPublishDialog(context: Context, publishCallback: PublishCallback?): Dialog? {
        val publishValue = PublishConst.getPublishValue()
        var dialog: Dialog? = null
        if (publishValue == 2) {
            // Publish directly once the common publish permission is granted
            UnionPublishEntity().requestPublishPerm(context) { open ->
                if (open) {
                    UTHelper.statControlClick("export_videopublish", "", null)
                    publishCallback?.onPublishCommon()
                } else {
                    ToastUtil.toastShow(MagicWandApplication.getContext(), ResourceUtil.getString(R.string.publish_guide_common_deny))
                }
            }
        } else {
            dialog = showPublishDialog(context, publishCallback, null)
        }
        return dialog
    }

    @JvmStatic
    fun showPublishDialog(context: Context?, publishCallback: PublishCallback?, extendListener: IExportExtendListener?): Dialog {
        val publishDialog = PublishDialog(context, null)
        publishDialog.setCallback(object : PublishCallback {
            override fun onPublishCommon() {
                val entity = UnionPublishEntity()
                // A non-null context is required for this option. The dialog is dismissed as soon
                // as the request starts, without waiting for the answer, and publishCallback is
                // reached only if permission is granted.
                entity.requestPublishPerm(context!!) { open ->
                    if (open) {
                        stateExportSelect(5)
                        publishCallback?.onPublishCommon()
                    } else {
                        ToastUtil.toastShow(MagicWandApplication.getContext(), ResourceUtil.getString(R.string.publish_guide_common_deny))
                    }
                }

                publishDialog.dismiss()
            }

            override fun onPublishDiantao() {
                val entity = DiantaoPermEntity()
                entity.request(context!!) { open ->
                    if (open) {
                        stateExportSelect(4)
                        publishCallback?.onPublishDiantao()
                    } else {
                        ToastUtil.toastShow(MagicWandApplication.getContext(), ResourceUtil.getString(R.string.publish_guide_diantao_deny))
                    }
                }
                publishDialog.dismiss()
            }

            override fun onLocalSave() {
                publishDialog.dismiss()
                stateExportSelect(0)
                publishCallback?.onLocalSave()
            }

            override fun onBaseEdit() {
                publishDialog.dismiss()
                stateExportSelect(3)
                publishCallback?.onBaseEdit()
            }

            // Unlike the other options, this one does not dismiss the dialog.
            override fun onResolutionSet() {
                extendListener?.showResolution()
            }
        })
        publishDialog.setCanceledOnTouchOutside(true)
        publishDialog.show()
        return publishDialog
    }


    @JvmStatic
    fun handleExport(context: Context, marvelId: Int) {
        // Uses a from value of 1 and no resolution listener.
        handleExport(context, 1, marvelId, null)
    }

    @JvmStatic
    fun handleExport(context: Context, from: Int, marvelId: Int, listener: IExportExtendListener?) {
        if (ViewUtil.isFastClick()) {
            return
        }
        // A from value of 3 skips both the placard check and the dialog and goes straight to the
        // common path. Passing isClick as false skips the inner fast-click check, because the
        // guard has just run above.
        if(from == 3) {
            publicToCommon(context,marvelId, from,false)
            return
        }

        PublishHandler.checkShowPublishPlacardDialog(context) {
              val callback =
                    object : PublishCallback {
                        override fun onPublishCommon() {
                            publicToCommon(context,marvelId, from,true)
                        }

                        override fun onPublishDiantao() {
                            // This resolves to the private overload because the last argument is
                            // Boolean. Here the order is marvelId then type, with from fixed at 2,
                            // which differs from the public overload's order of from then
                            // marvelId.
                            handleExport(context,marvelId, 4,true)
                        }

                        override fun onLocalSave() {
                            handleExport(context,marvelId, 0,true)
                        }

                        override fun onBaseEdit() {
                            saveDraft(context,marvelId)
                        }

                        override fun onResolutionSet() {}
                    }

            showPublishDialog(context, callback, listener)
        }
    }

    private fun publicToCommon(context: Context, marvelId:Int, from: Int, isClick: Boolean) {
        // durationUs is converted to milliseconds for the validator, so 15,000,000 us becomes
        // 15000 ms. An invalid duration shows a toast and stops before any capture.
        if (VideoValidator.isGuangDurationInvalid(
                MarvelBox.obtain(context,marvelId).viewer.durationUs / 1000
            )
        ) {
            ToastUtils.toastShowStyled(context, R.string.video_invalid_for_duration_guang)
            return
        }

        // Type 1 marks the common publish, and the caller's from is passed through, whereas
        // Diantao and local save always use a from of 2.
        handleExport(context, marvelId,1,from, isClick)
    }

    private fun stateExportSelect(entrance: Int) {
        val paramMap = HashMap<String, String>()
        paramMap["entrance"] = "$entrance"
        UTHelper.statControlClick("export_select", "entrance", paramMap)
    }

    private fun handleExport(context: Context, marvelId: Int, type: Int, isClick: Boolean) {
        handleExport(context, marvelId, type, 2, isClick)
    }

    private fun handleExport(
        context: Context,
        marvelId: Int,
        type: Int,
        from: Int,
        isClick: Boolean
    ) {
        // Only click-driven calls are throttled; the from 3 path passes false.
        if (isClick && ViewUtil.isFastClick()) {
            return
        }
        SessionUtil.setLastModule(SessionUtil.templateType())
        val box = MarvelBox.obtain(context,marvelId)
        val ratio = TemplateRatio.getRatio(SessionUtil.getRatioType())
        var height: Int
        var width: Int
        // Sizes the capture to the preview area. With a ratio below 1, the height is what remains
        // after dp80 and dp225, and the width follows from it: ratio 0.5 with a height of 1600 px
        // gives a width of 800 px. Otherwise the width is the screen width minus two dp25 margins
        // and the height is width / ratio, so 1000 px at ratio 2 gives 500 px.
        if (ratio < 1){
            height = UIConst.SCREEN_HEIGHT - UIConst.dp80 - UIConst.dp225
            width = (ratio * height).toInt()
        } else {
            width = UIConst.SCREEN_WIDTH - 2 * UIConst.dp25
            height = (width / ratio).toInt()
        }
        // Seeks to time 0 before capturing, so the cover is taken from that position.
        box.viewer.seekTo(0,Const.SeekFlag.SeekEnd)

        box.viewer.screenCapture(width,height,object : OnScreenCaptureCallback {
            override fun onCapture(width: Int, height: Int, buffer: ByteBuffer?) {
                // Uses the dimensions reported by the callback, not the requested ones. For
                // ARGB_8888, copyPixelsFromBuffer needs at least width * height * 4 bytes in the
                // buffer.
                val bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(buffer)
                // Fall back to a frame taken from the video when the capture can't be saved
                if (!BitmapUtil.saveBitmapToFile(bitmap,PathConfig.getExportCoverSnapPath())) {
                    VideoUtils.extractFrame(box.meEditor.firstPath,PathConfig.getExportCoverSnapPath())
                }

                // Runs whether the cover came from the capture or from the extracted frame,
                // passing type and from on to the export screen.
                Navigator.openVideoExportWithSource(context, marvelId,null, type, from)
            }
        })
    }

    @JvmStatic
    fun saveDraft(context:Context?, marvelId:Int) {
        if (ViewUtil.isFastClick()) {
            return
        }

        val box = MarvelBox.obtain(context,marvelId)

        // The timestamp id is shared by both draft actions, so the core and Marvel parts of the
        // draft match, and the editor is opened with this same id.
        val draftId = System.currentTimeMillis().toString()
        val actions = arrayOf<DraftAction>(CoreDraftAction(draftId).type(1).firstPath(box.meEditor.firstPath),
            MarvelDraftAction(draftId))

        // Music is trimmed before saving, so the draft holds no clip that ends past the video.
        fixChildEndTime(box)
        box.saveDraft(object : DraftManager.IDraftExportListener {
            // success is not checked: the chain is unwound and the editor opened in both cases.
            override fun onDraftExportComplete(success: Boolean) {
                ConvenientActivityJumpHelper.handleChainBack()
                NavigateHelper.toEditorActivity(context,draftId)
            }

        },*actions)
    }

    // Trims music clips that run past the end of the video
    private fun fixChildEndTime(marvelBox: MarvelBox) {
        val duration = marvelBox.viewer.durationUs
        for (id in marvelBox.meEditor.getAllClipIds("music")) {
            if (marvelBox.meEditor.getClipEndTimeUs(id) > duration) {
                // The new source end keeps the clip's start and makes it end at the video end. For
                // example, a 10 s video with a clip starting at 8 s and a source start of 2 s
                // gives a clip length of 2 s and a source end of 4 s.
                val clipDuration = duration - marvelBox.meEditor.getClipStartTimeUs(id)
                var clipSourceStartTime = marvelBox.meEditor.getClipSourceStartTimeUs(id)
                marvelBox.meEditor.setSourceEndTimeUs(id,clipSourceStartTime + clipDuration)
            }
        }
    }
}
