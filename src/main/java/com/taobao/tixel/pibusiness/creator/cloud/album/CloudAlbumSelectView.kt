/*
 * Runs the confirm-and-import step for chosen cloud videos. A confirm button floats at the bottom
 * of the activity window. Tapping it turns the selection into tasks, downloads the missing files
 * one at a time, then opens the editor with the local paths. The cancelled flag, set through the
 * companion when the loading dialog is dismissed, stops the chain before the next download. Tasks
 * are rebuilt from selectedItems on every tap.
 */
package com.taobao.tixel.pibusiness.creator.cloud.album

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.taobao.qianniu.framework.cloud.video.ChooseVideoItem
import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.util.PathUtil
import com.taobao.tixel.piuikit.common.UiViewFactory

class CloudAlbumSelectView(context: Context) : BasePresenter2(context),
        View.OnClickListener {

    /**
     * Attached directly to the window's decor view in initView, not to the presenter's layout;
     * visibility alone shows or hides it.
     */
    private val container = FrameLayout(context)

    private val selectedItems = mutableListOf<ChooseVideoItem>()

    private var cancelled = false
    private val tasks = mutableListOf<CloudAlbumTask>()

    private var loadingDialog: LoadingDialogController? = null

    init {
        container.setBackgroundColor(Color.BLACK)
        initView()
    }

    private fun initView() {
        val button = UiViewFactory.createSingleLineTextView(mContext, Color.WHITE, 18)
        button.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.getConfig().primaryColor(), UiStyles.dimen22dp)
        button.gravity = Gravity.CENTER
        button.text = ResourceUtils.getString(AppResources.StringRes2.confirm_select)
        button.setOnClickListener(this)

        container.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dp44).apply {
            topMargin = UiStyles.dimen16dp
            leftMargin = UiStyles.dimen16dp
            rightMargin = UiStyles.dimen16dp
            bottomMargin = UiStyles.dimen16dp
        })

        // Requires mContext to be an Activity whose decor view is a FrameLayout, or the casts
        // fail; constructing this object alone adds the bar to the window.
        val activity = mContext as Activity
        val decorView = activity.window.decorView as FrameLayout
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM
        decorView.addView(container, layoutParams)
    }

    override fun getView() : View? {
        return container
    }

    private fun show() {
        container.visibility = View.VISIBLE
    }

    fun hide() {
        container.visibility = View.GONE
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Entering scope with nothing selected leaves the bar as it was; exiting always hides it.
        if (selectedItems.isNotEmpty()) {
            show()
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        hide()
    }

    override fun onClick(view: View?) {
        // An empty selection is ignored. Otherwise the cancel flag is cleared, the loading dialog
        // is shown and the download chain starts before the exposure event is sent.
        if (selectedItems.isEmpty()) return
        cancelled = false
        val dialogController = LoadingDialogController(mContext, AppResources.StringRes2.material_importing, AlbumDialogListener(this))
        dialogController.stopLoading()
        loadingDialog = dialogController
        loadingDialog?.show()
        buildTaskList()
        downloadNext()
        val videoUrlNumber = selectedItems.count { it.isPublic }
        // num is the selection size, and state is 1 when at least one item is public; for example,
        // three items with one public give num 3 and state 1.
        val priParams = hashMapOf("num" to selectedItems.size.toString(), "state" to if (videoUrlNumber > 0) "1" else "0")
        TrackUtils.sendPageExposure("", "videozone_affirm", "button", priParams)
    }

    private fun buildTaskList() {
        tasks.clear()
        for (item in selectedItems) {
            // A video with id v1 maps to the download dir plus v1.mp4. An existing file there is
            // reused, and a null path marks the item for download.
            val downloadPath = PathUtil.getDownloadDir() + item.videoId + ".mp4"
            if (FileUtil2.isFileExist(downloadPath)) {
                tasks.add(CloudAlbumTask(item, downloadPath))
            } else {
                tasks.add(CloudAlbumTask(item, null))
            }
        }
    }

    // Downloads the first task without a local file; opens the editor once all are local
    private fun downloadNext() {
        if (cancelled) return
        val cloudTask = tasks.firstOrNull { it.mPath.isNullOrBlank() }
        if (cloudTask == null) {
            openEditorWithSelection()
            return
        }
        // Downloads run one at a time; each success fills the task's path and recurses, so the
        // next call picks the next task without a path.
        val downloadTask = DownloadFileTask.createTask(true)
                .putParam("httpRedirects", "1")
                .putParam("url", cloudTask.item.videoUrl)
                .build()
        GearManager.schedule(downloadTask, object : TaskListener<String> {

            // A failure closes the dialog and shows a toast; the chain stops, and the remaining
            // tasks stay undownloaded until the next tap rebuilds them.
            override fun onFailure(task: Task2<String>, e: Throwable?) {
                TLog.loge("CloudAlbumSelectPresenter", "onTaskFailed", e)
                dismissLoading()
                ToastUtils.toastShowOnceById(mContext, AppResources.StringRes2.data_load_fail)
            }

            override fun onSuccess(task: Task2<String>) {
                task.getResult()?.let {
                    cloudTask.mPath = it
                }
                downloadNext()
            }
        })
    }

    /**
     * Only the media paths, in selection order, are passed to the editor; enter_op is put into the
     * session first.
     */
    private fun openEditorWithSelection() {
        dismissLoading()
        val list = mutableListOf<LocalVideoBean>()
        for (task in tasks) {
            val videoBean = LocalVideoBean()
            videoBean.mediaPath = task.mPath
            videoBean.duration = task.item.duration
            list.add(videoBean)
        }
        QPSession.putParam("enter_op", "video_zone")
        Navigator.openEditor(mContext, ArrayList(list.map { it.mediaPath }))
    }

    private fun dismissLoading() {
        loadingDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    /**
     * A null or blank mPath means the video still has to be downloaded.
     */
    private data class CloudAlbumTask(val item: ChooseVideoItem, var mPath: String?)

    /** What the Java loading dialog listener of this package reaches on its view. */
    companion object {
        @JvmStatic
        fun getLoadingDialog(view: CloudAlbumSelectView) = view.loadingDialog

        @JvmStatic
        fun setDismissed(view: CloudAlbumSelectView, dismissed: Boolean) {
            // downloadNext reads this flag, so setting it to true stops the chain after the
            // download in flight.
            view.cancelled = dismissed
        }
    }
}
