/*
 * Drives the full-screen preview of captured images. The constructor builds a pager adapter from
 * the beans' local paths, then builds the view around it. Swipes keep currentPos in step, and
 * delete and back clicks arrive through CreatorImagePreviewView.Callback. The presenter deletes
 * after the dialog is confirmed and rebuilds the adapter paths. When the last image is gone, or
 * back is pressed, it posts the hide-preview event on EventBus with the current image list.
 */
package com.taobao.tixel.pibusiness.shoothigh.imagepreview

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.b.ParamKeys
import com.taobao.tixel.pibusiness.publish.imageplay.ImagePlayPageAdapter
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.umipublish.framework.EventBus
import com.taobao.umipublish.framework.Params

class CreatorImagePreviewPresenter(
    context: Context,
    private var currentPos: Int,
    private var imageList: ArrayList<LocalMediaShowBean>
) : BasePresenter2(context), ViewPager.OnPageChangeListener, CreatorImagePreviewView.Callback {
    /**
     * Both lateinit fields are set in init, so any call before construction finishes would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var pageAdapter: ImagePlayPageAdapter
    private lateinit var imagePlayView: CreatorImagePreviewView

    init {
        // initData must run first because initView hands pageAdapter to the view.
        initData()
        initView()
    }

    private fun getLocalMediaPaths():ArrayList<String> {
        val paths:ArrayList<String> = ArrayList(imageList.size)
        // Beans whose localMediaBean is null are skipped, so the path list can be shorter than
        // imageList, while page counts use imageList.size.
        for (imageShowBean in imageList) {
            imageShowBean.localMediaBean?.let {
                paths.add(it.mediaPath)
            }
        }
        return paths
    }

    // Removes the current image; when none are left the preview is closed
    fun removeCurrent() {
        pageAdapter.clearCache()
        if (currentPos >= 0 && currentPos < imageList.size) {
            imageList.removeAt(currentPos)
        }
        // With nothing left, the presenter only notifies the hide listeners and skips the adapter
        // refresh.
        if (imageList.size == 0) {
            EventBus.getInstance()
                .notifyListeners(
                    ParamKeys.instance.getHideImagePreviewKey(),
                    Params.create().put(ParamKeys.instance.getImageListKey(), imageList)
                )
            return
        }
        refreshAdapter()
        // The position moves back one page and is clamped at 0. For example, with 3 images and
        // position 2, removal leaves 2 images and position 1, shown as "2/2". With position 0, the
        // position goes to -1 and is then clamped to 0, shown as "1/N".
        currentPos--
        if (currentPos <= 0) {
            currentPos = 0
        }
        imagePlayView.updatePageIndex(currentPos, imageList.size)

    }

    private fun initData() {
        pageAdapter =
            ImagePlayPageAdapter(getLocalMediaPaths(), null)
    }

    private fun initView() {
        imagePlayView =
            CreatorImagePreviewView(
                mContext,
                imageList.size,
                pageAdapter,
                this
            )
        imagePlayView.setPageChangeListener(this)
        imagePlayView.updatePageIndex(currentPos, imageList.size)
    }

    private fun refreshAdapter() {
        pageAdapter.imageList = getLocalMediaPaths()
        pageAdapter.notifyDataSetChanged()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Keeping currentPos in sync here makes removeCurrent delete the page the user is viewing.
     */
    override fun onPageSelected(position: Int) {
        currentPos = position
        imagePlayView.setCurrentPos(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onBackClick() {
        TrackUtils.sendPageExposureSimple("DarkContentView", "Back_button", HashMap<String, String>())
        EventBus.getInstance()
            .notifyListeners(
                ParamKeys.instance.getHideImagePreviewKey(),
                Params.create().put(ParamKeys.instance.getImageListKey(), imageList)
            )
    }

    override fun getView(): View {
        return imagePlayView
    }

    override fun onCreate() {
        super.onCreate()
        // The view moves the pager to the starting image only once the presenter is created.
        imagePlayView.setCurrentPos(currentPos)
    }

    override fun handleBack(exposedIndex: Int): Boolean {
        // Only exposedIndex 0 is consumed here, as a back click. Every other index goes to the
        // base class.
        if (exposedIndex == 0) {
            onBackClick()
            return true
        }
        return super.handleBack(exposedIndex)
    }

    /**
     * The caller's list is stored by reference, and the cached pages are cleared before the
     * adapter is given the new paths.
     */
    fun updateImages(position: Int, images: ArrayList<LocalMediaShowBean>) {
        currentPos = position
        imageList = images
        pageAdapter.clearCache()
        refreshAdapter()
        imagePlayView.setCurrentPos(position)
        imagePlayView.updatePageIndex(position, images.size)
    }

    override fun onDeleteClick() {
        TrackUtils.sendPageExposureSimple("DarkContentView", "delete_button", HashMap<String, String>())
        // Ask for confirmation before deleting the current image
        val dialog = WarningDialog(mContext)
        dialog.setWarningText("确定删除此照片吗？")
        // The confirm and cancel listeners get the dialog so they can act on it. The confirm
        // listener also gets this presenter.
        dialog.setSureButton("确定", ImageDeleteConfirmListener(this, dialog))
        dialog.setCancelButton("取消", ImageDeleteCancelListener(dialog))
        dialog.show(mContext)
        // This runs right after show, so the tracking event marks the popup appearing, not a user
        // choice.
        TrackUtils.sendPageClickSimple("DarkContentView", "PicDeletePop_show", HashMap<String, String>())
    }
}
