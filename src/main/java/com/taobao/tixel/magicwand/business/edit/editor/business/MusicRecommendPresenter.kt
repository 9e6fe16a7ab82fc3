/*
 * Collects bitmaps into a capped cache. Once the cache is full, it saves them as PNGs through
 * ThreadUtils, uploads them, and sends the uploaded URLs to MusicRecommendModel, whose reply
 * reaches onMusicList. When that list arrives, a bubble anchored to an entry view lets the user
 * preview, apply or dismiss the first recommended track. Preview and apply both fetch the track
 * through MaterialCenter and play it with the shared MusicPlayManager singleton; audioListener
 * loops the refrain section when the resource asks for it. The flags loading, playing,
 * recommendBubbleShown and frameTrimPending, along with bubblePopup, decide which step a later
 * call may take.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.business.music.play.IAudioPlayListener
import com.taobao.taopai.business.music.play.MusicPlayManager
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.request.musicreport.MusicReportHelper
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.taopai2.material.business.res.MusicResource
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.ItemViewVisibleListener
import com.taobao.tixel.magicwand.business.edit.music.upload.MusicUploader
import com.taobao.tixel.magicwand.common.config.QinpaiConfig
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.network.muscirecommend.MusicRecommendModel
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.view.bubble.BubblePopup
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.storage.PrefsHelper
import com.taobao.tixel.util.thread.ThreadUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicRecommendPresenter(context: Context, private val listener: RecommendListener)
  : BasePresenter2(context),
    ItemViewVisibleListener,
    MusicRecommendModel.Listener {

  /**
   * Upper bound on cached frames; zero or below turns frame caching off completely, because
   * cacheFrame returns at once.
   */
  private val maxFrameCount: Int = QinpaiConfig.getMusicRecommendFrameCount()
  /**
   * Insertion order is kept, so frames are saved and uploaded in the order they were cached;
   * cacheFrame fills it and SavePngsRunnable reads and clears it.
   */
  private val frameCache: MutableMap<String, Bitmap> = LinkedHashMap<String, Bitmap>()
  /**
   * Set only by updateMusicFromResource to the first list item; playMusic and audioListener read
   * its refrain fields.
   */
  private var currentMusic: MusicItemBean? = null

  private var requestDisposable: Disposable? = null

  /**
   * Stays null until onMusicList delivers a non-empty list; every use of element 0 relies on that.
   */
  private var musicList: ArrayList<MusicItemBean>? = null
  private var recommendRequest: MusicRecommendModel? = null
  /**
   * Set true when a save is scheduled and never reset in this code, so frames are saved and
   * uploaded at most once per presenter.
   */
  private var frameTrimPending: Boolean = false
  private var uploader: MusicUploader? = null
  /**
   * Remembers the anchor when showRecommendBubble runs before the list has arrived, so onMusicList
   * can show the bubble then.
   */
  private var pendingEntryView: View? = null
  private var recommendBubbleShown: Boolean = false
  private var bubblePopup: BubblePopup? = null

  /**
   * loading is true while a preview download is in flight; playing is true from playMusic until a
   * pause click.
   */
  private var loading = false
  private var playing = false

  /**
   * Attached only for refrain playback in playMusic, and detached in releasePlayback and
   * onDestroy.
   */
  private val audioListener = object : IAudioPlayListener {

    override fun audioPrepared(index: Int) {
      // Jumps to the refrain start once audio is prepared; a start of 0 needs no seek.
      if (null != currentMusic && currentMusic!!.directUseRefrain) {
        if (currentMusic!!.refrainStartTime > 0) {
          MusicPlayManager.getInstance().seekTo(currentMusic!!.refrainStartTime)
        }
      }
    }

    override fun audioReleased(index: Int) {

    }

    override fun audioPause(index: Int) {

    }

    override fun audioProgress(duration: Int, position: Int) {
      // This loops the refrain. It needs an end set, and once playback passes the end it seeks
      // back to the start, which may be 0.
      if (null != currentMusic && currentMusic!!.directUseRefrain) {
        if (currentMusic!!.refrainStartTime >= 0 && currentMusic!!.refrainEndTime > 0) {
          // With start 30000 and end 45000, a progress report at 45001 seeks back to 30000; a
          // report of exactly 45000 does not.
          if (currentMusic!!.refrainEndTime < position) {
            MusicPlayManager.getInstance().seekTo(currentMusic!!.refrainStartTime)
          }
        }
      }
    }

    override fun audioComplete(index: Int) {
    }

    override fun audioReset(index: Int) {
    }

    override fun audioPlay(index: Int) {
    }
  }

  /**
   * Callbacks into the host screen.
   */
  interface RecommendListener {
    fun onMusicReady(music: MusicItemBean)

    /**
     * onMusicList shows the one-time entry bubble on this anchor; returning null skips it.
     */
    fun getBubbleAnchor(): View?

    /**
     * 点击播放时调用
     */
    fun onPlayRequested()
  }

  /**
   * 选中推荐音乐预处理音乐，下载MusicResource
   */
  private fun prepareMusic() {
    // Stops any preview before the track is fetched for use.
    MusicPlayManager.getInstance().pause()
    MusicPlayManager.getInstance().release()
    val music = musicList!![0]
    // get music file and use it
    val materialCenter = MaterialCenter(mContext, "video_plus", "qinpai")
    // Replaces the stored disposable, so onDestroy disposes only the latest request; errors are
    // only printed.
    requestDisposable = materialCenter.getMusicRes(music.id, music.audioId,
        music.vendorType).subscribe(DownloadConsumer(this, music),
        Consumer<Throwable> { it.printStackTrace() })
  }

  /**
   * 当前Item可见时，如果bubble没有显示过，显示bubble
   *
   * @param entryView entry view
   */
  override fun onItemViewVisible(entryView: View?) {
    if (null != entryView) {
      showRecommendIfNeeded(entryView)
    }
  }

  /**
   * 推荐列表已返回且未显示过时，显示换音乐的气泡
   */
  private fun showRecommendIfNeeded(entryView: View) {
    if (!isDestroy) {
      // The same preference key is set by showEntryBubble and checked in onMusicList, so the entry
      // bubble appears at most once for the stored preferences.
      if (!PrefsHelper.getBoolean(mContext, "key_edit_page_shown_recommend_music", false)) {
        if (null != musicList && !musicList!!.isEmpty()) {
          showEntryBubble(entryView)
        }
      }
    }
  }

  fun tryShowRecommendBubble(entryView: View?) {
    if (null != entryView) {
      showRecommendBubble(entryView)
    }
  }

  // 换音乐的气泡提示
  private fun showEntryBubble(entryView: View) {
    // When the config is off, the preference is not written either, so the bubble can still appear
    // later.
    if (!QinpaiConfig.isMusicRecommendBubbleOn()) {
      return
    }
    val inflater = LayoutInflater.from(mContext)
    // Passing entryView only supplies layout params (attachToRoot is false); the cast throws
    // ClassCastException if entryView is not a ViewGroup.
    val view = inflater.inflate(R.layout.layout_bubble_music_entry, entryView as ViewGroup, false)
    val bubblePopup = BubblePopup(mContext)
    val option = BubblePopup.BubbleOptions()
    // The offset is the anchor height minus 70dp, and the bubble closes itself after 5000 ms.
    option.setPriority(200)
        .setAnchorView(entryView)
        .setContentView(view)
        .setOffsetY(entryView.getHeight() - ThemeConstants.dimen70Dp)
        .setCornerRadius(10)
        .setShowCloseButton(false)
        .setAutoDismissDelay(5000L)
    bubblePopup.show(option)
    // Written right after show is called, whether or not the user noticed the bubble.
    PrefsHelper.putBoolean(mContext, "key_edit_page_shown_recommend_music", true)
  }

  fun showRecommendBubble(entryView: View) {
    if (!QinpaiConfig.isMusicRecommendBubbleOn()) {
      return
    }

    if (recommendBubbleShown) {
      return
    }

    // Deferred, not dropped: onMusicList calls back here with the saved view.
    if (null == musicList) {
      pendingEntryView = entryView
      return
    }

    val inflater = LayoutInflater.from(mContext)
    val bubbleView = inflater.inflate(
        R.layout.lay_bubble_recommend_music,
        entryView as ViewGroup, false)
    val bubblePopup = BubblePopup(mContext)
    // Stored so releasePlayback can hide it and PlayConsumer can tell whether the bubble is still
    // up.
    bubblePopup.also { this.bubblePopup = it }
    // Set before showing, so a second call cannot stack another bubble.
    recommendBubbleShown = true
    bindBubbleContent(bubbleView)

    bubblePopup.show(
        BubblePopup.BubbleOptions()
            .setPriority(200)
            .setAnchorView(entryView)
            .setContentView(bubbleView)
            .setCornerRadius(23)
            .setOffsetY(entryView.getHeight() - ThemeConstants.dimen70Dp)
            .setAutoDismissDelay(Long.MAX_VALUE)
            .setShowCloseButton(false)
            .setDismissOnTouch(false)
    )
    val map = HashMap<String, String>()
    map["recommend_audio_id"] = musicList!![0].id
    TrackUtils.sendPageClick("deepediting_home_default",
        "bottomMenu_2ndLevel", "menu_audio_recommend", map)
  }

  /**
   * Binds the title and the close, apply and play handlers, all to the first recommendation.
   */
  private fun bindBubbleContent(bubbleView: View) {
    if (null != musicList) {
      val music = musicList!![0]
      val tvMusicName = bubbleView.findViewById<TextView>(R.id.tv_music_title)
      tvMusicName.setText(music.name)
      val ivMusicBubbleClose = bubbleView.findViewById<ImageView>(R.id.iv_music_bubble_close)
      ivMusicBubbleClose.setOnClickListener { closeRecommend() }
      val ivApplyMusic = bubbleView.findViewById<TextView>(R.id.tv_apply_music)
      ivApplyMusic.setOnClickListener { useRecommended() }
      val layMusicPlay = bubbleView.findViewById<View>(R.id.ll_music_play_container)
      layMusicPlay.setOnClickListener { onPlayClicked(bubbleView, music) }
    }
  }

  /**
   * @return 暂停播放或正在下载时返回true
   */
  private fun onPlayClicked(entryView: View, music: MusicItemBean): Boolean {
    // Notifies the host before any state changes, on every click.
    listener.onPlayRequested()
    val map = HashMap<String, String>()
    map["recommend_audio_id"] = musicList!![0].id
    // The tracking type is "2" when this click pauses and "1" otherwise.
    map["type"] = if (playing) "2" else "1"
    TrackUtils.sendPageExposure("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_play", map)

    if (playing) {
      playing = false
      MusicPlayManager.getInstance().pause()
      showPlayIcon(entryView)
      return true
    }

    // A click during a download only keeps the playing icon; PlayConsumer starts playback when the
    // download finishes.
    if (loading) {
      showPlayingIcon(entryView)
      return true
    }

    // An empty path means the track was never downloaded; PlayConsumer fills it in and then plays.
    if (TextUtils.isEmpty(music.filePath)) {
      loading = true
      val materialCenter = MaterialCenter(mContext, "video_plus", "qinpai")
      requestDisposable = materialCenter.getMusicRes(music.id, music.audioId,
          music.vendorType).subscribe(PlayConsumer(this, entryView, music),
          Consumer<Throwable> {
            // A failed download resets the icon so the user can tap again.
            loading = false
            showPlayIcon(entryView)
          })
    } else {
      playMusic(entryView, music)
    }

    return false
  }

  /**
   * Stops the preview and hides the bubble; clearing bubblePopup makes a PlayConsumer that arrives
   * later skip playback.
   */
  private fun releasePlayback() {
    MusicPlayManager.getInstance().setAudioPlayListener(null)
    MusicPlayManager.getInstance().pause()
    MusicPlayManager.getInstance().release()
    if (null != bubblePopup) {
      bubblePopup!!.hide()
      bubblePopup = null
    }
  }

  // 显示播放按钮
  private fun showPlayIcon(entryView: View) {
    // The play icon and the playing indicator are always toggled opposite to each other; callers
    // pass the bubble view here.
    val music = entryView.findViewById<ImageView>(R.id.iv_music_play_icon)
    music.setVisibility(View.VISIBLE)
    val playingIcon = entryView.findViewById<View>(R.id.view_music_playing)
    playingIcon.setVisibility(View.GONE)
  }

  // bubble音乐播放icon
  private fun showPlayingIcon(entryView: View) {
    val music = entryView.findViewById<ImageView>(R.id.iv_music_play_icon)
    music.setVisibility(View.GONE)
    val playingIcon = entryView.findViewById<View>(R.id.view_music_playing)
    playingIcon.setVisibility(View.VISIBLE)
  }

  /**
   * Writes the download result into the first list bean, the same instance getRecommendList
   * returns, and makes that bean currentMusic.
   */
  private fun updateMusicFromResource(musicResource: MusicResource) {
    musicList!![0].filePath = musicResource.musicPath
    musicList!![0].directUseRefrain = musicResource.directUseRefrain
    musicList!![0].refrainStartTime = musicResource.refrainStartTime
    musicList!![0].refrainEndTime = musicResource.refrainEndTime
    currentMusic = musicList!![0]
  }

  /**
   * currentMusic must already be set by updateMusicFromResource, or the !! below throws.
   */
  private fun playMusic(entryView: View, music: MusicItemBean) {
    showPlayingIcon(entryView)
    playing = true
    // Refrain mode starts at refrainStartTime with the looping listener attached; otherwise
    // playback starts from 0 and no listener is set here.
    if (currentMusic!!.directUseRefrain && currentMusic!!.refrainEndTime > 0) {
      MusicPlayManager.getInstance().setAudioPlayListener(audioListener)
      MusicPlayManager.getInstance().playAudio(music.filePath, true, 0, currentMusic!!.refrainStartTime)
    } else {
      MusicPlayManager.getInstance().playAudio(music.filePath, true, 0)
    }
  }

  /**
   * 缓存用于推荐音乐的帧，达到上限后上传
   *
   * @param frame frame
   */
  fun cacheFrame(frame: Bitmap) {
    if (maxFrameCount <= 0) {
      return
    }

    // With a cap of 5, calls 1 to 5 are cached, and the 6th discards its frame and triggers the
    // save.
    if (frameCache.size >= maxFrameCount) {
      trimFrameCache()
      return
    }

    // The key is the bitmap's hashCode plus "}", and it becomes the file name; caching the same
    // bitmap again overwrites its entry.
    val key = frame.hashCode().toString() + "}"

    Log.d("MusicRecommend", "put frame key $key")
    frameCache.put(key, frame)
  }

  private fun trimFrameCache() {
    // Skips the save when the presenter is destroyed, a save is already scheduled, or nothing is
    // cached.
    if (isDestroy || frameTrimPending || frameCache.isEmpty()) {
      return
    }

    frameTrimPending = true

    // Each save gets a new directory named by the current time; onDestroy deletes the whole frames
    // root.
    val dir = StoragePaths.getVideoFramesDir(System.currentTimeMillis().toString())
    ThreadUtils.execute(1, SavePngsRunnable(this, dir))
  }

  /**
   * Tags every item with dataFrom "recommend" and returns the same list instance, or null before
   * any list has arrived.
   */
  fun getRecommendList(): ArrayList<MusicItemBean>? {
    if (null == musicList) {
      return null
    }
    for (music in musicList!!) {
      music.dataFrom = "recommend"
    }
    return musicList
  }

  override fun getView(): View? {
    return null
  }

  /**
   * 停止试听并隐藏气泡
   */
  fun release2() {
    releasePlayback()
  }

  /**
   * Releases the player only when the first track has a file; it also deletes the saved frames and
   * cancels the upload, the recommendation request and the latest download.
   */
  override fun onDestroy() {
    super.onDestroy()
    MusicPlayManager.getInstance().setAudioPlayListener(null)
    if (null != musicList && !TextUtils.isEmpty(musicList!![0].filePath)) {
      MusicPlayManager.getInstance().release()
    }
    FileUtils2.delete(StoragePaths.getVideoFramesRootDir())
    if (null != uploader) {
      uploader!!.cancelAll()
    }
    if (null != recommendRequest) {
      recommendRequest!!.cancel()
    }

    if (null != requestDisposable && !requestDisposable!!.isDisposed) {
      requestDisposable!!.dispose()
    }
  }

  override fun onFail(msg: String?) {
    Log.e("MusicRecommend", "request data error $msg")
  }

  override fun onMusicList(list: ArrayList<MusicItemBean>) {
    Log.i("MusicRecommend", "get music list success ")
    // Results after destroy and empty lists are ignored; a pending entry view takes priority over
    // the one-time entry bubble.
    if (!isDestroy && null != list && !list.isEmpty()) {
      musicList = list
      if (null != pendingEntryView) {
        showRecommendBubble(pendingEntryView!!)
      } else if (null != listener.getBubbleAnchor()
          && !PrefsHelper.getBoolean(mContext, "key_edit_page_shown_recommend_music", false)) {
        showEntryBubble(listener.getBubbleAnchor()!!)
      }
    }
  }

  /**
   * 使用推荐的音乐[MusicItemBean]
   */
  private fun useRecommended() {
    // prepareMusic starts the download before releasePlayback hides the bubble; DownloadConsumer
    // then reports onMusicReady.
    prepareMusic()
    releasePlayback()
    val map = HashMap<String, String>()
    map["recommend_audio_id"] = musicList!![0].id
    TrackUtils.sendPageExposure("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_use", map)
  }

  /**
   * 关闭推荐音乐气泡
   */
  private fun closeRecommend() {
    releasePlayback()
    val map = HashMap<String, String>()
    map["recommend_audio_id"] = musicList!![0].id
    TrackUtils.sendPageExposure("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_close", map)
  }

  private class DownloadConsumer(
      private val presenter: MusicRecommendPresenter,
      private val music: MusicItemBean
  ) : Consumer<MusicResource> {

    override fun accept(resource: MusicResource) {
      // Once the presenter is destroyed, the result is dropped without updating the bean or
      // notifying the host.
      if (!presenter.isDestroy) {
        presenter.updateMusicFromResource(resource)
        presenter.listener.onMusicReady(music)
        MusicReportHelper.reportDownload("video_plus", "qinpai", music)
      }
    }
  }

  private class SavePngsRunnable(
      val owner: MusicRecommendPresenter,
      private val dir: String
  ) : Runnable {

    /**
     * Runs through ThreadUtils.execute and works directly on the owner's cache.
     */
    override fun run() {
      if (owner.isDestroy) {
        return
      }

      val frames = ArrayList<String>(owner.frameCache.size)

      var startTime = 0
      for (entry in owner.frameCache) {
        val id = entry.key
        val frame = entry.value
        // A key of "12345}" produces the file dir + "12345}.png".
        val path = "$dir$id.png"
        BitmapUtil.saveBitmapToFile(frame, path)
        frames.add(path)

        Log.d("MusicRecommend", "frames key = $id")

        startTime += 500
      }

      // Clearing the cache lets cacheFrame fill it again, but frameTrimPending stays set, so no
      // second save follows.
      owner.frameCache.clear()

      // Stored on the owner so onDestroy can cancel the upload.
      owner.uploader = MusicUploader(UploadResultHandler(this))
      owner.uploader!!.upload(frames)
    }
  }

  private class PlayConsumer(
      private val presenter: MusicRecommendPresenter,
      private val entryView: View,
      private val music: MusicItemBean
  ) : Consumer<MusicResource> {

    override fun accept(resource: MusicResource) {
      // Cleared first so a later click is not treated as still downloading, even when playback is
      // skipped.
      presenter.loading = false
      // Plays only if the bubble was not closed or applied while the download ran.
      if (!presenter.isDestroy && null != presenter.bubblePopup) {
        presenter.updateMusicFromResource(resource)
        presenter.playMusic(entryView, music)
      }
    }
  }

  /**
   * Turns a finished upload into a recommendation request whose reply reaches the owner's
   * onMusicList or onFail.
   */
  private class UploadResultHandler(private val task: SavePngsRunnable) : MusicUploader.UploadListener {

    override fun onUploadProgress(progress: Int) {

    }

    override fun onUploadSuccess(urls: List<String>?) {
      if (task.owner.isDestroy) {
        return
      }

      // When urls is null, nothing is requested, so musicList stays null and no bubble appears.
      if (null != urls) {
        Log.d("MusicRecommend", "onUploadSuccess url = $urls[0]")
        task.owner.recommendRequest = MusicRecommendModel(urls, task.owner)
        task.owner.recommendRequest!!.request()
      }
    }

    /**
     * A failed upload is only logged; no retry follows, because frameTrimPending stays true.
     */
    override fun onUploadFailure(file: String, msg: String) {
      Log.d("MusicRecommend", "onUploadFail $file msg = $msg")
    }
  }
}
