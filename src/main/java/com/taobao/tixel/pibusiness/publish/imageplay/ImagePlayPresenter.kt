/*
 * Runs a full-screen image slideshow with optional background music. It keeps the image list and
 * current index, and hands the image paths to a pager adapter. It advances pages on a main-thread
 * timer that reposts itself. Playback state is shared by the click callbacks, the lifecycle hooks
 * and the pager listener; pausePlayback and stopAutoScroll both cancel the pending tick. Going
 * back returns the possibly edited image list and the chosen music to the calling activity.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.taopai.business.music.play.MusicPlayManager
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pibusiness.publish.bean.PublishMusicBean
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession

class ImagePlayPresenter(context: Context, private var musicInfo: MusicInfo?, private var images: ArrayList<PublishImageBean>, private var autoPlay: Boolean, private var currentPos: Int) : BasePresenter2(context), ViewPager.OnPageChangeListener, ImagePlayPageAdapter.PageActionListener, ImagePlayView.ImagePlayCallback {

    private val playView: ImagePlayView
    private lateinit var pageAdapter: ImagePlayPageAdapter
    private val handler = Handler(Looper.getMainLooper())
    private var playing = false
    /**
     * A value of zero or less lets the first tick fire but stops autoScrollNext from rescheduling.
     */
    private var intervalMillis = RemoteConfig2.getImageAutoPlayTime()
    /**
     * Set by a user drag; from then on autoScrollNext stops advancing or reposting.
     */
    private var userScrolling = false

    /**
     * The same instance is posted and removed, so removeCallbacks clears any pending tick.
     */
    private val autoScrollTask = PresenterRefreshRunnable(this)

    private fun autoScrollNext() {
        // The page advances only with more than three images. With two or three images the timer
        // starts, but the first tick does nothing and posts no further tick. Example: 5 images at
        // index 4 go to 5, which wraps to 0.
        if (!userScrolling && images.size > 3 && intervalMillis > 0) {
            //刷新
            currentPos++
            if (currentPos >= images.size) {
                currentPos = 0
            }
            playView.setCurrentPos(currentPos)
            // Reposting here makes the loop continue until the callbacks are removed or the
            // condition above fails.
            handler.postDelayed(autoScrollTask, intervalMillis)
        }
    }

    private fun pausePlayback() {
        playing = false
        musicInfo?.let {
            MusicPlayManager.getInstance().pause()
        }
        handler.removeCallbacks(autoScrollTask)
    }

    /**
     * Music restarts only if a track is set; the auto-scroll timer restarts either way.
     */
    private fun resumePlayback() {
        playing = true
        musicInfo?.let {
            MusicPlayManager.getInstance().resetVideo()
            MusicPlayManager.getInstance().playAudio(it.filePath, true, 0)
        }
        startAutoScroll()
    }

    private fun removeCurrentImage() {
        // The adapter cache is cleared before the list changes; refreshPages then rebuilds the
        // path list from the shrunk images.
        pageAdapter.clearCache()
        if (currentPos >= 0 && currentPos < images.size)
            images.removeAt(currentPos)
        refreshPages()
        // The index steps back one and is clamped at 0. Deleting index 3 of 5 leaves 4 images
        // showing index 2, and deleting index 0 stays at 0.
        currentPos--
        if (currentPos <= 0) {
            currentPos = 0
        }
        playView.updatePosition(currentPos, images.size)
        if (images.size == 1) {
            handler.removeCallbacks(autoScrollTask)
        }
    }

    private fun startAutoScroll() {
        playing = true
        // Removing first keeps repeated calls from queuing duplicate ticks.
        handler.removeCallbacks(autoScrollTask)
        handler.postDelayed(autoScrollTask, intervalMillis)
    }

    private fun stopAutoScroll() {
        playing = false
        handler.removeCallbacks(autoScrollTask)
    }

    init {
        // Must run before the view is built, because pageAdapter is lateinit and passed into
        // ImagePlayView.
        initData()
        playView = ImagePlayView(mContext, images.size, musicInfo, pageAdapter, autoPlay, this)
        playView.setPageChangeListener(this)
        musicInfo?.let {
            MusicPlayManager.getInstance().playAudio(it.filePath, false, 0);
            playView.setMarqueeText(it.name)
        }
        playView.updatePosition(currentPos, images.size)
    }

    /**
     * Images with a null path are skipped, so the adapter list can be shorter than images.
     */
    private fun collectImagePaths(): ArrayList<String> {
        val list = ArrayList<String>(images.size)
        images.forEach {
            it.path?.let { it1 -> list.add(it1) }
        }
        return list
    }

    private fun initData() {
        pageAdapter = ImagePlayPageAdapter(collectImagePaths(), this)
    }

    private fun refreshPages() {
        pageAdapter.imageList = collectImagePaths()
        pageAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces the list, then drops the cached pages and reloads the adapter.
     */
    fun setImages(images: ArrayList<PublishImageBean>) {
        this.images = images
        pageAdapter.clearCache()
        refreshPages()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        musicInfo?.let {
            // Music resumes only if playback was on when the scope was left. onExitScope pauses
            // the music but leaves the auto-scroll timer running.
            if (playing) {
                MusicPlayManager.getInstance().resetVideo()
                MusicPlayManager.getInstance().playAudio(it.filePath, true, 0)
            }
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        musicInfo?.let {
            MusicPlayManager.getInstance().pause()
        }
    }

    override fun onBackClick() {
        TrackUtils.sendPageExposureSimple("DarkContentView", "Back_button", HashMap())
        // The result carries the image list under "images". When music is set, a PublishMusicBean
        // copy also goes into the intent and the original MusicInfo into QPSession, both under
        // "music_info".
        val intent = Intent()
        intent.putExtra("images", images)
        musicInfo?.let {
            val musicBean = PublishMusicBean()
            musicBean.id = it.musicId
            musicBean.audioId = it.audioId
            musicBean.name = it.name
            musicBean.filePath = it.filePath
            intent.putExtra("music_info", musicBean as java.io.Serializable)
            QPSession.putExtra("music_info", musicInfo)
        }
        (mContext as Activity).setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onImageClick() {
        onPlayButtonClick()
    }

    override fun onMusicAddClick() {
        Navigator.openMusicSelect(mContext as Activity, null, false, 7)
        TrackUtils.sendPageExposureSimple("DarkContentView", "audio_button", HashMap())
    }

    override fun onCloseClick() {
        // Clearing musicInfo makes later resume, scope-entry and back paths skip music.
        musicInfo = null
        playView.startMarquee()
        MusicPlayManager.getInstance().pause()
        TrackUtils.sendPageExposureSimple("DarkContentView", "AudioDelete_button", HashMap())
    }

    override fun onEditClick() {
        pausePlayback()
        Navigator.openImageCrop(mContext as Activity, images, false, 16)
        QuickEditTracker.INSTANCE.trackEdit(false)
        TrackUtils.sendPageExposureSimple("DarkContentView", "edit_button", HashMap())
    }

    override fun onDeleteClick() {
        TrackUtils.sendPageExposureSimple("DarkContentView", "delete_button", HashMap())
        val dialog = WarningDialog(mContext)
        dialog.setWarningText("确定删除此照片吗？")
        dialog.setSureButton("确定", DeleteConfirmClickListener(this, dialog))
        dialog.setCancelButton("取消", DeleteCancelClickListener(this, dialog))
        dialog.show(mContext)
        // Playback is paused while the dialog is open; the confirm and cancel listeners receive
        // this presenter to act afterwards.
        pausePlayback()
        TrackUtils.sendPageClickSimple("DarkContentView", "PicDeletePop_show", HashMap())
    }

    fun onPlayButtonClick() {
        if (playing) {
            pausePlayback()
        } else {
            resumePlayback()
        }
        val arg = HashMap<String, String>()
        // Read after the toggle, so it reports the new state: "1" when resuming, "0" when pausing.
        arg["operate"] = if (playing) "1" else "0"
        TrackUtils.sendPageExposureSimple("DarkContentView", "play_button", arg)
    }

    override fun getView(): View {
        return playView
    }

    /**
     * A newly picked track starts at once and also restarts auto-scroll.
     */
    fun setMusic(musicInfo: MusicInfo) {
        playView.setMarqueeText(musicInfo.name)
        this.musicInfo = musicInfo
        resumePlayback()
    }

    override fun handleBack(type: Int): Boolean {
        return when (type) {
            // Type 0 is treated as back: the result is set and the event is consumed; other types
            // fall through.
            0 -> {
                onBackClick()
                true
            }
            else -> super.handleBack(type)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(autoScrollTask)
    }

    override fun onCreate() {
        super.onCreate()
        playView.setCurrentPos(currentPos)
        // Starts the timer for more than one image, though autoScrollNext advances only above
        // three.
        if (images.size > 1) {
            startAutoScroll()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            userScrolling = true
            TrackUtils.sendPageExposureSimple("DarkContentView", "picoperate_button", HashMap())
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // A drag stops auto-scroll for good. Any selection still syncs currentPos so deletes and
        // the result act on the visible page.
        if (userScrolling) {
            stopAutoScroll()
        }
        currentPos = position
        playView.setCurrentPos(currentPos)
    }

    // Entry points for the auto-scroll runnable and the delete dialog's click listeners
    companion object {
        @JvmStatic
        fun invokeRemoveImage(presenter: ImagePlayPresenter) {
            presenter.removeCurrentImage()
        }

        @JvmStatic
        fun invokeResume(presenter: ImagePlayPresenter) {
            presenter.resumePlayback()
        }

        @JvmStatic
        fun invokeAutoScroll(presenter: ImagePlayPresenter) {
            presenter.autoScrollNext()
        }

    }


}
