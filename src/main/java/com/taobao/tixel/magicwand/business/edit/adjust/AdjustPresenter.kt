/*
 * Runs one-key auto adjustment for a clip and hosts the adjust container view. oneKeyAdjust shows
 * a loading dialog and waits for the media resolution. For a video it uses a frame cached as a
 * PNG, or extracts and saves one first. startOneKeyAdjust then decodes that image, sends its
 * pixels to QPNativeLib, writes the returned values as effect percentages through AdjustHelper,
 * and mirrors them onto the view. Dialog, view and toast work is always posted to ThreadManager
 * queue 2.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View

import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.taopai.ffmpegcmd.QPNativeLib
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.editor.business.MainClipInfo
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.pimarvel.common.IResolutionInitCallBack
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.marvel.MarvelUtil
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.util.VideoUtils
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager

import java.nio.ByteBuffer

/**
 * The constructor's contract presenter is handed to the view in onCreate.
 */
class AdjustPresenter(val context: Context, val presenter: IAdjustContract.IPresenter) : BasePresenter(context) {

    private val mView: AdjustContainerView = AdjustContainerView(context)
    /**
     * Set by oneKeyAdjust and dismissed from posted tasks in startOneKeyAdjust, so it must be
     * assigned before those tasks run.
     */
    private var mDialog: Dialog? = null

    override fun onCreate() {
        super.onCreate()
        mView.setIPresenter(presenter)
    }

    override fun getView(): View {
        return mView
    }

    fun update(values: Map<String, Float>) {
        mView.update(values)
    }

    fun oneKeyAdjust(marvelBox: MarvelBox, clipInfo: MainClipInfo) {
        // The cast throws unless the presenter was built with an Activity context.
        mDialog = StateDialogHelper.showLoadingDialog(context as Activity, R.string.video_process_hint, null)
        MarvelUtil.initMediaResolution(marvelBox, clipInfo.path, object : IResolutionInitCallBack {
            override fun onVideoResolutionInit(width: Int, height: Int) {
                if (VideoUtils.isVideo(clipInfo.path)) {
                    // The cache name comes from clipId, so every later run for the same clip
                    // reuses the saved frame.
                    var toolPath = PathConfig.getAdjustImageCacheDir() + "${clipInfo.clipId}.png"
                    val param = FrameParam(clipInfo.path)
                    param.imgWidth = width
                    param.imgHeight = height
                    // Short clips sample their middle, so a 600,000 µs clip starting at 2,000,000
                    // µs is sampled at 2,300,000. Longer clips are sampled at a fixed 1,000,000
                    // µs.
                    param.startTimeUs = if (clipInfo.durationUs < 1000 * 1000) clipInfo.sourceStartTimeUs + clipInfo.durationUs / 2 else 1000 * 1000L
                    if (FileUtil.isFileExist(toolPath)) {
                        startOneKeyAdjust(marvelBox, clipInfo.clipId, toolPath, width, height)
                    } else {
                        ToolBox.generateVideoFrame(param, object : OnFrameCallback {
                            override fun onEnd() {
                            }

                            // The buffer is copied into an ARGB_8888 bitmap of the callback's
                            // width and height and saved as a PNG before adjustment is posted.
                            override fun onFrame(buffer: ByteBuffer?, timeUs: Long, idx: Int): Boolean {
                                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                bitmap.copyPixelsFromBuffer(buffer)
                                BitmapUtil.saveBitmapToFile(bitmap, toolPath)
                                ThreadManager.post(2) {
                                    startOneKeyAdjust(marvelBox, clipInfo.clipId, toolPath, width, height)
                                }
                                return true
                            }
                        })
                    }

                } else {
                    // Images are decoded straight from their own path, with no cached frame.
                    startOneKeyAdjust(marvelBox, clipInfo.clipId, clipInfo.path, width, height)
                }
            }
        })
    }

    private fun startOneKeyAdjust(marvelBox: MarvelBox, clipId: String, imgPath: String, width: Int, height: Int) {
        ThreadManager.post(0) {
            // The decode runs on ThreadManager queue 0, off the queue used for the dialog.
            var bitmap = BitmapFactory.decodeFile(imgPath, BitmapFactory.Options())
            // A failed decode only dismisses the dialog, with no toast and no effect changes.
            if (bitmap == null) {
                ThreadManager.post(2) { mDialog?.dismiss() }
                return@post
            }
            // Pixels are gathered as packed ARGB ints, row by row. The native call receives the
            // resolution-callback width and height, not the decoded bitmap's size.
            var imgData = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(imgData, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            var adjustArr = QPNativeLib.pixelAIOneKeyAdjust(width, height, imgData)
            // With fewer than five values nothing is applied, but the dialog is still dismissed
            // and the toast shown.
            if (adjustArr.size >= 5) {
                AdjustHelper.addAdjustEffectIfNeed(marvelBox, clipId)
                // v/2+0.5 maps -1, 0 and 1 to 0, 0.5 and 1, so 0.4 becomes 0.7. The same mapping
                // is applied to the first four values.
                AdjustHelper.setAdjustEffectPercent(marvelBox, clipId, "brightnessIntensity", adjustArr[0] / 2f + 0.5f)
                AdjustHelper.setAdjustEffectPercent(marvelBox, clipId, "contrastIntensity", adjustArr[1] / 2f + 0.5f)
                AdjustHelper.setAdjustEffectPercent(marvelBox, clipId, "saturationIntensity", adjustArr[2] / 2f + 0.5f)
                AdjustHelper.setAdjustEffectPercent(marvelBox, clipId, "sortlightIntensity", adjustArr[3] / 2f + 0.5f)
                // The fifth value is written unscaled.
                AdjustHelper.setAdjustEffectPercent(marvelBox, clipId, "highpassIntensity", adjustArr[4])
                // The view receives exactly the values written to the effect, so sliders match the
                // rendered result.
                ThreadManager.post(2) {
                    mView.update("brightnessIntensity", adjustArr[0] / 2f + 0.5f)
                    mView.update("contrastIntensity", adjustArr[1] / 2f + 0.5f)
                    mView.update("saturationIntensity", adjustArr[2] / 2f + 0.5f)
                    mView.update("sortlightIntensity", adjustArr[3] / 2f + 0.5f)
                    mView.update("highpassIntensity", adjustArr[4])
                }
                // The raw array is kept on AdjustHelper until onDestroy clears it.
                AdjustHelper.setSmartParams(adjustArr)
            }
            ThreadManager.post(2, {
                mDialog?.dismiss()
                ToastUtils.toastShowOnce(context, R.string.onekey_adjust_result_tip)
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AdjustHelper.setSmartParams(null)
    }
}
