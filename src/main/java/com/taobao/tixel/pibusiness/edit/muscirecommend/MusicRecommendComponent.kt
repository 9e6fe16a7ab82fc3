/*
 * Drives the edit page's recommended-music feature. It receives a recommendation list through
 * MusicRecommendModel.Callback, shows a one-time entry bubble and a persistent recommendation
 * bubble on host views, and plays, pauses or applies the first recommended track. Every action
 * works on recommendList[0]; onSuccess only stores non-empty lists, so once the list is set it
 * always has that element. Playback needs a local file: togglePlay fetches the resource when
 * filePath is empty, PlayAfterLoadConsumer writes it back through applyResource and then calls
 * playRecommendMusic. Separately, a frame cache collects bitmaps up to a remote-configured limit
 * and hands them to a background runnable.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taobao.qui.basic.QNUITextView
import com.taobao.taopai.business.music.play.MusicPlayManager
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.request.musicreport.MusicReportHelper
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.taopai2.material.business.res.MusicResource
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pibusiness.common.music.MusicConfig
import com.taobao.tixel.pibusiness.edit.bottom.ItemViewVisibleListener
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil
import com.taobao.tixel.piuikit.widget.BubblePopup
import io.reactivex.disposables.Disposable

/**
 * 编辑页推荐配乐功能：入口气泡、推荐气泡、播放/暂停、下载应用、抓帧缓存。
 */
class MusicRecommendComponent(val context: Context,
                              private val fromEditPage: Boolean,
                              internal val listener: MusicRecommendListener) : BasePresenter2(context),
        ItemViewVisibleListener, MusicRecommendModel.Callback {

    // 推荐气泡是否已展示。
    private var isBubbleShown = false

    /**
     * Anchor saved when showRecommendBubble is called before the list arrives; onSuccess later
     * shows the bubble on it.
     */
    private var pendingEntryView: View? = null

    // 从服务端拉取到的推荐音乐列表。
    internal var recommendList: ArrayList<MusicItemBean>? = null

    /**
     * Holds the latest resource subscription. Each request overwrites it, and onDestroy disposes
     * it if it is still active.
     */
    private var requestDisposable: Disposable? = null

    /**
     * Cancelled in onDestroy; it is assigned through setPreloadTask.
     */
    internal var preloadTask: MusicUploader? = null

    /**
     * Non-null only while the recommendation bubble is shown. releasePlayer hides and clears it,
     * and PlayAfterLoadConsumer skips playback when it is null, so a download that finishes after
     * the bubble closed starts no audio.
     */
    internal var bubbleWidget: BubblePopup? = null

    // 已下载的推荐音乐（單首）。
    internal var currentBean: MusicItemBean? = null
    /**
     * togglePlay reads this flag to choose between pause and play, and to set the tracked type:
     * "2" when pausing, "1" otherwise.
     */
    private var isPlayingRecommend = false
    /**
     * Insertion-ordered frame cache keyed by bitmap hash code; flushFrameCache hands it to
     * background work.
     */
    internal val frameCache: MutableMap<String, Bitmap> = LinkedHashMap()
    /**
     * Stops flushFrameCache from starting a second background pass while one is pending.
     */
    private var isSavingFrames = false
    /**
     * Maximum number of cached frames; 0 or less turns caching off in cacheFrame.
     */
    private var frameCacheLimit = 0

    /**
     * Passed to the recommendation bubble's setDirection. The value 2 also switches its vertical
     * offset to the full anchor height.
     */
    private var mBubbleType = 0

    /**
     * Cancelled in onDestroy; it is assigned through setRequest.
     */
    internal var request: MusicRecommendModel? = null

    // 音乐下载状态标记。
    internal var isLoadingMusic = false

    /**
     * A single listener instance. It is attached only when playback starts at a refrain, so that
     * audioPrepared can seek.
     */
    private val audioPlayListener = RecommendAudioListener(this)

    init {
        // Read once at construction, so later config changes do not affect this instance.
        frameCacheLimit = RemoteConfig2.getMusicRecommendFrameCount()
    }

    /**
     * Exposes the base presenter's destroyed flag to the consumers in this package.
     */
    internal fun isDestroyed(): Boolean = isDestroy

    // 下载完成后暂存 path 与 refrain。
    internal fun applyResource(resource: MusicResource) {
        // Always uses the first recommendation. The resource is copied onto that bean, which then
        // becomes currentBean, the precondition for playRecommendMusic.
        val bean = recommendList!![0]
        bean.filePath = resource.musicPath
        bean.directUseRefrain = resource.directUseRefrain
        bean.refrainStartTime = resource.refrainStartTime
        bean.refrainEndTime = resource.refrainEndTime
        currentBean = bean
    }

    // 切换推荐音乐播放状态：暂停/播放；若音乐尚未下载，置 loading 并触发下载。
    internal fun togglePlay(view: View, bean: MusicItemBean): Boolean {
        // The listener is notified and the tap is tracked before any state check, so every tap is
        // counted, even one that only shows the loading indicator.
        listener.onRecommendPlayStart()
        HashMap<String?, String?>().apply {
            put("recommend_audio_id", recommendList!![0].id)
            put("type", if (isPlayingRecommend) "2" else "1")
        }.also {
            TrackUtils.sendPageExposure("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend_play", it)
        }
        // Returns true when the tap paused playback or found a download in progress, and false
        // when it started a download or playback. Example: a first tap with an empty filePath
        // downloads and returns false; a second tap during the download returns true.
        if (isPlayingRecommend) {
            isPlayingRecommend = false
            MusicPlayManager.getInstance().pause()
            showPlayIcon(view)
            return true
        }
        // A download is already running, so only the indicator is shown and repeated taps do not
        // start a second request.
        if (isLoadingMusic) {
            showPlayingIndicator(view)
            return true
        }
        if (TextUtils.isEmpty(bean.filePath)) {
            // 尚无本地文件时先拉取音乐资源。
            isLoadingMusic = true
            // On success, PlayAfterLoadConsumer clears isLoadingMusic, applies the resource and
            // plays; errors go to PlayErrorConsumer.
            requestDisposable = MaterialCenter(mContext, MusicConfig.getBizLine(), "qn_nrxs")
                    .getMusicRes(bean.id, bean.audioId, bean.vendorType)
                    .subscribe(PlayAfterLoadConsumer(this, view, bean), PlayErrorConsumer<Any>(this, view))
        } else {
            // A local file exists, so playback starts at once; playRecommendMusic still requires
            // currentBean to be set.
            playRecommendMusic(view, bean)
        }
        return false
    }

    // 缓存非空时在后台线程处理已缓存的抓帧图片。
    private fun flushFrameCache() {
        // Returns early when destroyed, when a pass is already pending, or when nothing is cached.
        if (isDestroy || isSavingFrames || frameCache.isEmpty()) {
            return
        }
        isSavingFrames = true
        // The folder name comes from the current time, so each pass gets its own directory.
        val dir = PathUtil.getVideoFrameDir(System.currentTimeMillis().toString())
        // The work runs in UploadBitmapsRunnable, which receives this component and the target
        // directory.
        ThreadManager.postOnce(1, UploadBitmapsRunnable(this, dir))
    }

    // 使用推荐音乐：请求资源、释放播放器并上报。
    internal fun reportRecommendUse() {
        // The resource request and its loading dialog start first, then the player is released and
        // the bubble hidden. The result reaches the host through RecommendResourceConsumer.
        startRecommendRequest()
        releasePlayer()
        HashMap<String?, String?>().apply {
            put("recommend_audio_id", recommendList!![0].id)
        }.also {
            TrackUtils.sendPageExposure("", "bottomMenu_2ndLevel", "menu_audio_recommend_use", it)
        }
    }

    // 上报「关闭推荐音乐」。
    internal fun reportRecommendClose() {
        releasePlayer()
        HashMap<String?, String?>().apply {
            put("recommend_audio_id", recommendList!![0].id)
        }.also {
            TrackUtils.sendPageExposure("", "bottomMenu_2ndLevel", "menu_audio_recommend_close", it)
        }
    }

    // 释放音乐播放器并隐藏推荐气泡。
    private fun releasePlayer() {
        MusicPlayManager.getInstance().setAudioPlayListener(null)
        MusicPlayManager.getInstance().pause()
        MusicPlayManager.getInstance().release()
        // Clearing bubbleWidget also makes PlayAfterLoadConsumer drop a download that finishes
        // later.
        bubbleWidget?.hide()
        bubbleWidget = null
    }

    // 拉取推荐音乐资源，成功后交给 listener。
    private fun startRecommendRequest() {
        // The player is released before the loading dialog appears. The dialog is passed to both
        // consumers so that either outcome can dismiss it.
        MusicPlayManager.getInstance().pause()
        MusicPlayManager.getInstance().release()
        val bean = recommendList!![0]
        val loadingDialogController = LoadingDialogController(context)
        loadingDialogController.show()
        requestDisposable = MaterialCenter(mContext, MusicConfig.getBizLine(), "qn_nrxs")
                .getMusicRes(bean.id, bean.audioId, bean.vendorType)
                .subscribe(RecommendResourceConsumer(this, loadingDialogController, bean),
                        LoadErrorConsumer<Any>(this, loadingDialogController))
    }

    /**
     * Called when a host item becomes visible. It shows the entry bubble at most once across
     * sessions, because showEntryBubble sets the shared-preference flag checked here, and never
     * before the list is non-empty.
     */
    private fun showBubbleIfNeeded(view: View) {
        if (isDestroy) {
            return
        }
        val shown = SharedPrefs.getBoolean2(mContext, "key_edit_page_shown_recommend_music", false)
        if (shown) {
            return
        }
        if (recommendList == null || recommendList!!.isEmpty()) {
            return
        }
        // 仅首次展示一次。
        showEntryBubble(view)
    }

    // 展示推荐音乐气泡（anchor 为空时忽略）。
    fun showEntry(anchor: View?) {
        // A null anchor is ignored; otherwise the guards of showRecommendBubble apply.
        if (anchor != null) showRecommendBubble(anchor)
    }

    /**
     * Shown only when the remote switch is on. The anchor must be a ViewGroup because it is cast
     * for inflation, and the bubble dismisses itself after the 5000 delay.
     */
    private fun showEntryBubble(anchor: View) {
        if (!RemoteConfig2.isMusicRecommendBubbleEnabled()) {
            return
        }
        val inflater = LayoutInflater.from(mContext)
        val contentView = inflater.inflate(AppResources.layout.layout_bubble_music_entry, anchor as ViewGroup, false)
        val bubble = BubblePopup(mContext)
        bubble.show(BubblePopup.BubbleOptions()
                .setPriority(200)
                .setAnchorView(anchor)
                .setContentView(contentView)
                .setVerticalOffset(anchor.getHeight() - UiStyles.dimen40dp)
                .setCornerRadius(10)
                .setShowCloseButton(false)
                .setAutoDismissDelay(5000L))
        // The flag is written as soon as the bubble is shown, so neither onSuccess nor
        // showBubbleIfNeeded shows it again.
        SharedPrefs.putBoolean(mContext, "key_edit_page_shown_recommend_music", true)
    }

    // 绑定推荐音乐气泡布局中的控件：文案与点击事件。
    private fun bindMusicView(root: View) {
        // Does nothing when the list is null. The three click listeners each receive this
        // component, the root view and the first bean.
        recommendList?.run {

            val bean = this[0]

            //获取根布局的TextView，设置文案信息
            root.findViewById<QNUITextView>(AppResources.id.tv_music_title).run {
                text = bean.name
                setEnableBigFont(true)
            }

            // 关闭按钮
            root.findViewById<View>(AppResources.id.iv_music_bubble_close).apply {
                setOnClickListener(ActionClickListener(this@MusicRecommendComponent, root, bean))
            }

            root.findViewById<QNUITextView>(AppResources.id.tv_apply_music).run {
                setEnableBigFont(true)
                setTextColor(ConfigRegistry.getConfig().getThemeColor())
                // 使用按钮
                setOnClickListener(SecondActionClickListener(this@MusicRecommendComponent, root, bean))
            }

            // 描述文案
            root.findViewById<QNUITextView>(AppResources.id.tv_music_desc).apply {
                //设置文本字体大
                setEnableBigFont(true)
            }

            // 点击切换播放
            root.findViewById<View>(AppResources.id.ll_music_play_container).apply {
                setOnClickListener(SelectClickListener(this@MusicRecommendComponent, root, bean))
            }
        }


    }

    // 切到暂停态：显示播放图标，隐藏播放中动画。
    internal fun showPlayIcon(view: View) {
        view.findViewById<View>(AppResources.id.iv_music_play_icon).visibility = View.VISIBLE
        view.findViewById<View>(AppResources.id.view_music_playing).visibility = View.GONE
    }

    // 切到播放态：隐藏播放图标，显示播放中动画。
    private fun showPlayingIndicator(view: View) {
        view.findViewById<View>(AppResources.id.iv_music_play_icon).visibility = View.GONE
        view.findViewById<View>(AppResources.id.view_music_playing).visibility = View.VISIBLE
    }

    // 开始播放：切到播放中状态，按 directUseRefrain 决定是否从副歌起点播放，并上报试听。
    internal fun playRecommendMusic(view: View, bean: MusicItemBean) {
        showPlayingIndicator(view)
        isPlayingRecommend = true
        // Refrain data comes from currentBean while the file path comes from the passed bean;
        // currentBean must already be set, or the !! throws.
        val target = currentBean!!
        // Example: with directUseRefrain true and refrainEndTime 0, the track plays from the start
        // with no listener. With a positive end time, the listener is attached and
        // refrainStartTime is passed, and audioPrepared also seeks to it when it is above 0.
        if (target.directUseRefrain) {
            if (target.refrainEndTime > 0) {
                MusicPlayManager.getInstance().setAudioPlayListener(audioPlayListener)
                MusicPlayManager.getInstance().playAudio(bean.filePath, true, 0, target.refrainStartTime)
            } else {
                MusicPlayManager.getInstance().playAudio(bean.filePath, true, 0)
            }
        } else {
            MusicPlayManager.getInstance().playAudio(bean.filePath, true, 0)
        }
        MusicReportHelper.reportListen(MusicConfig.getBizLine(), MusicConfig.getBizScene(),
                if (fromEditPage) 5 else 7, bean)
    }

    // 缓存抓帧图片，达到上限后触发处理。
    fun cacheFrame(bitmap: Bitmap) {
        // A limit of 0 or less disables caching entirely.
        if (frameCacheLimit <= 0) {
            return
        }
        // When the cache is full, it is flushed instead and the incoming bitmap is not stored.
        // Example: with limit 3, frames A, B and C are stored; the fourth call triggers
        // flushFrameCache and D is dropped.
        if (frameCache.size >= frameCacheLimit) {
            flushFrameCache()
            return
        }
        // Bitmaps with the same hashCode map to the same key, so the later one replaces the
        // earlier one.
        val key = bitmap.hashCode().toString() + "}"
        Log.d("MusicRecommend", "put frame key $key")
        frameCache[key] = bitmap
    }

    fun stopPlayback() {
        releasePlayer()
    }

    /**
     * The component has no view of its own; it only shows popups over host views.
     */
    override fun getView(): View? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除播放器回调。
        MusicPlayManager.getInstance().setAudioPlayListener(null)
        // The shared player is released only if the first recommendation has a local file, which
        // applyResource sets.
        if (recommendList != null && !TextUtils.isEmpty(recommendList!![0].filePath)) {
            MusicPlayManager.getInstance().release()
        }
        // Deletes the whole frames directory, not only the folders created by this component.
        FileUtil2.delete(PathUtil.getVideoFramesDir())
        preloadTask?.cancelAll()
        request?.cancel()
        if (requestDisposable != null && !requestDisposable!!.isDisposed) {
            requestDisposable!!.dispose()
        }
    }

    /**
     * Entry point for the entry bubble; null views are ignored.
     */
    override fun onItemViewVisible(view: View?) {
        if (view != null) {
            showBubbleIfNeeded(view)
        }
    }

    override fun onFail(msg: String?) {
        Log.e("MusicRecommend", "request data error $msg")
    }

    // 展示推荐音乐气泡；列表未就绪时记下锚点，待数据返回后再展示。
    fun showRecommendBubble(anchor: View) {
        // The guards run in order: remote switch, already shown, list missing. Only the last one
        // saves the anchor for later. isBubbleShown is never reset in this class, so the bubble
        // appears once per component.
        if (!RemoteConfig2.isMusicRecommendBubbleEnabled()) {
            return
        }
        if (isBubbleShown) {
            return
        }
        if (recommendList == null) {
            pendingEntryView = anchor
            return
        }
        val inflater = LayoutInflater.from(mContext)
        val root = inflater.inflate(AppResources.layout.lay_bubble_recommend_music,
                (anchor as ViewGroup), false)
        bubbleWidget = BubblePopup(mContext)
        isBubbleShown = true
        // 执行具体的绑定控件逻辑事件
        bindMusicView(root)
        val options = BubblePopup.BubbleOptions()
                .setPriority(200)
                .setAnchorView(anchor)
                .setContentView(root)
                .setDirection(mBubbleType)
                .setCornerRadius(23)
                .setVerticalOffset(if (mBubbleType == 2) anchor.getHeight() else anchor.getHeight() - UiStyles.dimen45dp)
                .setAutoDismissDelay(Long.MAX_VALUE)
                .setShowCloseButton(false)
                .setDismissOnTouch(false)
        bubbleWidget!!.show(options)
        val trackerParameters = HashMap<String?, String?>()
        trackerParameters["recommend_audio_id"] = recommendList!![0].id
        // Showing the bubble is tracked as a page click with the first item's id.
        TrackUtils.sendPageClick("deepediting_home_default", "bottomMenu_2ndLevel", "menu_audio_recommend", trackerParameters)
    }

    /**
     * Host callbacks: the entry anchor lookup, the play-tap notice, the resource ready for use,
     * and the list arrival.
     */
    interface MusicRecommendListener {
        fun getBubbleEntryView(): View?
        fun onRecommendPlayStart()
        fun onMusicResourceReady(bean: MusicItemBean)
        fun onMusicListReady()
    }

    override fun onSuccess(list: ArrayList<MusicItemBean>?) {
        Log.i("MusicRecommend", "get music list success ")
        // Null or empty results, and any result after destroy, are dropped; this keeps
        // recommendList non-empty once set.
        if (isDestroy || list == null || list.isEmpty()) {
            return
        }
        recommendList = list
        listener.onMusicListReady()  // 通知列表已就绪
        // A saved anchor takes priority. Otherwise the entry bubble is shown on the host's view if
        // it has not been shown before.
        val pending = pendingEntryView
        if (pending != null) {
            showRecommendBubble(pending!!)
        } else if (listener.getBubbleEntryView() != null && !SharedPrefs.getBoolean2(mContext, "key_edit_page_shown_recommend_music", false)) {
            showEntryBubble(listener.getBubbleEntryView()!!)
        }
    }

    fun setBubbleType(type: Int) {
        mBubbleType = type
    }

    fun getRecommendList(): java.util.ArrayList<MusicItemBean>? {
        // Each call tags every shared bean with dataFrom "recommend" before returning the same
        // list.
        val list = recommendList ?: return null
        list.forEach { item ->
            item.dataFrom = "recommend"
        }
        return recommendList
    }

    /**
     * Static bridges that let Java callers and the helper classes reach internal members.
     */
    companion object {
        @JvmStatic
        fun reportRecommendCloseOf(component: MusicRecommendComponent) = component.reportRecommendClose()

        @JvmStatic
        fun reportRecommendUseOf(component: MusicRecommendComponent) = component.reportRecommendUse()

        @JvmStatic
        fun setLoadingMusic(component: MusicRecommendComponent, loading: Boolean) {
            component.isLoadingMusic = loading
        }

        @JvmStatic
        fun getAppContext(component: MusicRecommendComponent): Context = component.context

        @JvmStatic
        fun showPlayIconOf(component: MusicRecommendComponent, view: View) = component.showPlayIcon(view)

        @JvmStatic
        fun isComponentDestroyed(component: MusicRecommendComponent): Boolean = component.isDestroyed()

        @JvmStatic
        fun setRequest(component: MusicRecommendComponent, request: MusicRecommendModel?) {
            component.request = request
        }

        @JvmStatic
        fun getRequest(component: MusicRecommendComponent): MusicRecommendModel? = component.request

        @JvmStatic
        fun getFrameCache(component: MusicRecommendComponent): MutableMap<String, Bitmap> = component.frameCache

        @JvmStatic
        fun setPreloadTask(component: MusicRecommendComponent, task: MusicUploader?) {
            component.preloadTask = task
        }

        @JvmStatic
        fun togglePlayOf(component: MusicRecommendComponent, view: View, bean: MusicItemBean): Boolean =
            component.togglePlay(view, bean)
    }
}
