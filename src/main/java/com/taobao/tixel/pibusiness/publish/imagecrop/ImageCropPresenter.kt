/*
 * Drives the image crop screen. It builds an ImageCropView, keeps track of which image is selected
 * and which is the cover, and answers the view's callbacks. On confirm it crops every image in
 * order, saves each one as a JPEG and writes the new path and size back into the shared bean list.
 * It then returns that same list to the calling activity under the "images" extra and finishes.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pimarvel.util.PathUtil
import java.io.Serializable

class ImageCropPresenter(
    context: Context,
    private val imageList: ArrayList<PublishImageBean>,
    selectedIndex: Int,
    isCover: Boolean
) : BasePresenter2(context), ImageCropView.Callback {
    /**
     * Built in init from the constructor parameter. Its constructor already calls onRatioChanged,
     * before this is assigned.
     */
    private lateinit var cropView: ImageCropView
    private var selectedIndex: Int = 0
    /**
     * Starts at 0, so the first image counts as the cover until onSetCover runs, whatever asCover
     * the beans arrived with.
     */
    private var coverIndex: Int = 0
    private var applyAllRatio: Boolean = false

    init {
        cropView = ImageCropView(mContext, imageList, selectedIndex, this)
        // Assigned after construction, so it overrides any index that onRatioChanged set while the
        // view was being built.
        this.selectedIndex = selectedIndex

        if (isCover) {
            // The cover button starts active only when the opening image is the cover, which
            // initially means index 0.
            cropView.setCoverButton(selectedIndex == this.coverIndex)
        } else {
            cropView.setCoverShow(false)
        }
    }

    private fun finishWithResult() {
        val data = Intent()
        // The "images" key and the Serializable list are what ImagePlayActivity reads for request
        // code 16.
        data.putExtra("images", imageList as Serializable)
        (mContext as Activity).setResult(Activity.RESULT_OK, data)
        (mContext as Activity).finish()
    }

    /**
     * A null bitmap leaves the bean untouched. Exceptions are caught here so that one failed image
     * does not stop the others in onSureButtonClick.
     */
    private fun cropImage(i: Int) {
        try {
            val bitmap = cropView.getCroppedBitmap(i)
            if (bitmap != null) {
                // The file name is the current millisecond time, so two crops in the same
                // millisecond would get the same path.
                val fileName = System.currentTimeMillis().toString()
                val filePath = PathUtil.getCropImagePath(fileName)
                ImageUtils2.saveAsJpeg(bitmap, filePath)
                imageList[i].path = filePath
                imageList[i].width = bitmap.width
                imageList[i].height = bitmap.height
                TLog.logi("ImageCrop", "crop success , path = " + filePath + " , " + "width = " + imageList[i].width + "  height = " + imageList[i].height + " ")
            } else {
                TLog.loge("ImageCrop", "crop no need or fail  = " + imageList + "[i].path")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            TLog.loge("ImageCrop", "crop fail  exception = " + e.message)
        }

    }

    override fun onLoadError(message: String) {
        ToastUtils.toastShow(mContext, "图片加载失败，请稍后重试")
    }

    override fun onApplyAllRatio() {
        applyAllRatio = true
        ToastUtils.toastShow(mContext, mContext.resources.getString(AppResources.StringRes.ratio_apply_all))
    }

    override fun onSetCover() {
        // Choosing the image that is already the cover only shows a tip and changes no state.
        if (selectedIndex == coverIndex) {
            ToastUtils.toastShow(mContext, mContext.resources.getString(AppResources.StringRes.set_cover_tips))
        } else {
            coverIndex = selectedIndex
            // Afterwards exactly one bean has asCover = 1. For example, with three images and
            // cover 2, the flags become 0, 0, 1.
            for (i in imageList.indices) {
                imageList[i].asCover = if (i == coverIndex) 1 else 0
            }
            cropView.setCoverButton(true)
        }

    }

    override fun getView(): View {
        return cropView
    }

    override fun onSureButtonClick() {
        val startTime = System.currentTimeMillis()
        // Crops run one after another on the calling thread, and the total time is logged. The
        // result is sent only after every image has been tried.
        for (i in imageList.indices) {
            cropImage(i)
        }
        Log.i("ImageCrop", "Crop time = " + (System.currentTimeMillis() - startTime))
        finishWithResult()
    }

    override fun onRatioChanged(position: Int) {
        selectedIndex = position
        // The guard is needed because ImageCropView's constructor calls this before cropView is
        // assigned.
        if (this::cropView.isInitialized) cropView.setCoverButton(selectedIndex == coverIndex)

    }

    companion object {

    }
}
