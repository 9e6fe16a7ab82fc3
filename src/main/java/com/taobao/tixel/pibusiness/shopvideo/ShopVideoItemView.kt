/*
 * Displays one full-screen shop video page: a player area whose height is screen width × 16/9, a
 * cover image, an action column (avatar, like, collect, comment, share), shop name and summary
 * text, a goods banner and a progress bar. bindContentData fills these views from a ShopVideoItem,
 * and postAction later attaches a player on a posted task that creates and sets it up, adds its
 * view, fades the cover out and starts playback. The nested listener classes keep a reference back
 * to this view and read or write its data, player, seekBar, seeked, finishTime and resumable
 * fields. The player listener restarts the video on completion and mirrors progress into the seek
 * bar. pauseVideo, playVideo, reportExitPlay, releasePlayer and destroyVideo are called from
 * outside to drive the player through its life.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.taobao.avplayer.IDWVideoLifecycleListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.player.VideoPlayerWrapper
import com.taobao.tixel.pibusiness.common.utils.UrlUtils
import com.taobao.tixel.magicwand.business.topic.goods.GoodsDialog
import com.taobao.tixel.magicwand.business.topic.goods.ItemData
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.TouchUtils
import com.taobao.tixel.piuikit.roundimg.RoundedImageView
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.ExpandableTextView

/**
 * callback receives onVideoItemClick from the share button and also from bindContentData whenever
 * favoriteCount is non-empty.
 */
class ShopVideoItemView(context: Context, private val callback: ShopVideoActionListener) : FrameLayout(context) {
    /**
     * True once the current player has started, so playVideo resumes instead of restarting.
     * releasePlayer and destroyVideo clear it.
     */
    private var resumable = false
    internal var autoPlay = false
    /**
     * 视频播放控件
     */
    private val topContainer: FrameLayout
    private val videoViewContainer: FrameLayout
    private val clickArea: View
    /**
     * Stays visible until fadeOutCover's 300 ms fade ends, at which point HideAnimationListener
     * sets it to GONE.
     */
    internal val coverImage: ImageView
    private val playButton: ImageView
    //收藏控件
    private val avatarImage: RoundedImageView //头像
    private val likeText: TextView //喜欢
    private val collectText: TextView //收藏
    private val commentText: TextView //评论
    private val shareText: TextView //分享

    //详情
    private val shopNameText: TextView //店名
    private val contentSummary: ExpandableTextView //文案
    //商品浮层
    private val goodsBanner: View
    private val itemIcon: RoundedImageView
    private val itemNameText: TextView
    private val priceText: TextView
    //播放进度条
    private val seekBar: SeekBar

    private val goodsEntranceIcon: ImageView

    private val goodsCountText: TextView

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout; every
        // findViewById below depends on that.
        LayoutInflater.from(context).inflate(AppResources.AppLayouts.shop_video_detail_layout, this, true)
        topContainer = findViewById(AppResources.Ids.fl_top_container)
        videoViewContainer = findViewById(AppResources.Ids.fl_videoview_container)
        clickArea = findViewById(AppResources.Ids.fl_video_click_area)
        coverImage = findViewById(AppResources.Ids.iv_video_cover)
        playButton = findViewById(AppResources.Ids.iv_video_play_btn)
        avatarImage = findViewById(AppResources.Ids.iv_author_avatar)
        likeText = findViewById(AppResources.Ids.tv_like)
        collectText = findViewById(AppResources.Ids.tv_collect)
        commentText = findViewById(AppResources.Ids.tv_comment)
        shareText = findViewById(AppResources.Ids.tv_share)
        shopNameText = findViewById(AppResources.Ids.tv_shop_name)
        contentSummary = findViewById(AppResources.Ids.tv_content_summary)
        goodsBanner = findViewById(AppResources.Ids.cl_item_banner)
        itemIcon = findViewById(AppResources.Ids.ri_item_icon)
        itemNameText = findViewById(AppResources.Ids.tv_item_name)
        priceText = findViewById(AppResources.Ids.tv_price)
        seekBar = findViewById(AppResources.Ids.sb_video_seekbar)
        goodsEntranceIcon = findViewById(AppResources.Ids.iv_goods_entrance)
        goodsCountText = findViewById(AppResources.Ids.tv_goods_count)

        // setCompoundDrawables draws a drawable at its set bounds, so each icon gets explicit 40dp
        // bounds; if getDrawable returns null, the text simply gets no top icon.
        val likeIcon = ContextCompat.getDrawable(context, AppResources.DrawableRes2.like)
        likeIcon?.setBounds(0, 0, Dimens.dimen_40dp, Dimens.dimen_40dp)
        likeText.setCompoundDrawables(null, likeIcon, null, null)
        likeText.compoundDrawablePadding = 0

        val collectIcon = ContextCompat.getDrawable(context, AppResources.DrawableRes2.collect)
        collectIcon?.setBounds(0, 0, Dimens.dimen_40dp, Dimens.dimen_40dp)
        collectText.setCompoundDrawables(null, collectIcon, null, null)
        collectText.compoundDrawablePadding = 0

        val commentIcon = ContextCompat.getDrawable(context, AppResources.DrawableRes2.comment)
        commentIcon?.setBounds(0, 0, Dimens.dimen_40dp, Dimens.dimen_40dp)
        commentText.setCompoundDrawables(null, commentIcon, null, null)
        commentText.compoundDrawablePadding = 0

        // The listener sets seeked on user drags and converts the released position into a player
        // seek.
        seekBar.setOnSeekBarChangeListener(ProgressSeekListener(this))

        val shareIcon = ContextCompat.getDrawable(context, AppResources.DrawableRes2.share)
        shareIcon?.setBounds(0, 0, Dimens.dimen_40dp, Dimens.dimen_40dp)
        shareText.setCompoundDrawables(null, shareIcon, null, null)
        shareText.compoundDrawablePadding = 0

        goodsBanner.background = DrawableFactory.createSolidRoundedGradient(Color.WHITE, Dimens.dp12)
        itemIcon.cornerRadius = Dimens.dimen_10dp.toFloat()
        avatarImage.cornerRadius = Dimens.dp20.toFloat()
        // The play button stays hidden until pauseVideo actually pauses a playing player, and
        // playVideo hides it again.
        playButton.visibility = View.GONE
        goodsCountText.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.config.themeColor(), Dimens.dimen_7dp)
        goodsCountText.gravity = Gravity.CENTER
        // Opens the goods list dialog when goods exist, otherwise the hint dialog.
        goodsEntranceIcon.setOnClickListener(ShopVideoCommodityListClickListener(this, context))
        TouchUtils.expandViewTouchDelegate(avatarImage, Dimens.dimen_10dp)
        TouchUtils.expandViewTouchDelegate(likeText, Dimens.dimen_10dp)
        TouchUtils.expandViewTouchDelegate(collectText, Dimens.dimen_10dp)
        TouchUtils.expandViewTouchDelegate(commentText, Dimens.dimen_10dp)
        TouchUtils.expandViewTouchDelegate(shareText, Dimens.dimen_10dp)

        avatarImage.setOnClickListener(ShopVideoStoreClickListener(this))
        shopNameText.setOnClickListener(ShopVideoStoreInfoClickListener(this))
        likeText.setOnClickListener(ShopVideoLikeClickListener(this))
        collectText.setOnClickListener(ShopVideoCollectClickListener(this))
        commentText.setOnClickListener(ShopVideoCommentClickListener(this))
        shareText.setOnClickListener(ShopVideoShareClickListener(this))
    }

    /**
     * Bound to the banner by bindContentData with the first goods item. It opens that item's
     * itemUrl (openUrl ignores a null or empty URL) and then always sends the click_item_card
     * event, with a null item_id when itemId is null.
     */
    private class ShopVideoCommodityClickListener(private val data: ItemData, private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.openUrl(data.itemUrl)
            val properties = mapOf(
                "video_id" to itemView.data?.videoId,
                "user_id" to itemView.data?.accountName,
                "artifact_id" to itemView.data?.likeCount,
                "item_id" to data.itemId?.toString())
            TrackUtils.sendPageClickSimple("native_video_view", "click_item_card", properties)
        }
    }

    /**
     * Opens the URL held in data.commentCount. The click_shop_info event is still sent when that
     * value is null or empty and nothing opens.
     */
    private class ShopVideoStoreInfoClickListener(private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.openUrl(itemView.data?.commentCount)
            val properties = mapOf(
                "video_id" to itemView.data?.videoId,
                "user_id" to itemView.data?.accountName,
                "artifact_id" to itemView.data?.likeCount)
            TrackUtils.sendPageClickSimple("native_video_view", "click_shop_info", properties)
        }
    }

    /**
     * Does the same as ShopVideoStoreInfoClickListener for the avatar, but reports click_head.
     */
    private class ShopVideoStoreClickListener(private val itemView: ShopVideoItemView):View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.openUrl(itemView.data?.commentCount)
            val properties = mapOf(
                "video_id" to itemView.data?.videoId,
                "user_id" to itemView.data?.accountName,
                "artifact_id" to itemView.data?.likeCount)
            TrackUtils.sendPageClickSimple("native_video_view", "click_head", properties)
        }
    }

    /**
     * The like, collect and comment listeners only show the hint dialog. None of them changes the
     * counts or sends its own click event.
     */
    private class ShopVideoLikeClickListener(private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.showGotoTaobaoDialog()
        }
    }

    private class ShopVideoCollectClickListener(private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.showGotoTaobaoDialog()
        }
    }

    private class ShopVideoCommentClickListener(private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            itemView.showGotoTaobaoDialog()
        }
    }

    private class ShopVideoShareClickListener(private val itemView: ShopVideoItemView): View.OnClickListener{
        override fun onClick(v: View?) {
            // Both arguments are null if no data has been bound yet.
            itemView.callback.onVideoItemClick(itemView.data?.videoId, itemView.data?.favoriteCount)
        }
    }

    private class ShopVideoCommodityListClickListener(private val itemView: ShopVideoItemView, private val context: Context): View.OnClickListener{
        override fun onClick(v: View?) {
            val dataList = itemView.data?.goodsItems
            // This checks only goodsItems and not followed. An item with goods but followed false
            // therefore has its banner hidden by bindContentData, yet still opens the GoodsDialog
            // here.
            if (dataList != null && dataList.size > 0) {
                GoodsDialog(context, dataList).show()
                TrackUtils.sendPageClickSimple("native_video_view", "click_item_num",
                    mapOf("video_id" to itemView.data?.videoId))
            } else {
                // Runs when data is null or the list is empty.
                itemView.showGotoTaobaoDialog()
                TrackUtils.sendPageClickSimple("native_video_view", "unfollowed_click_addicon",
                    mapOf("video_id" to itemView.data?.videoId))
            }
        }
    }

    private class ProgressSeekListener(private val itemView: ShopVideoItemView): SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user drags count. Progress set by onVideoProgressChanged arrives with fromUser
            // false and leaves seeked unchanged until reportExitPlay resets it.
            if (fromUser) {
                itemView.seeked = true
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            seekBar?.let {
                // Example: during 60000 and progress 25 give 25 × 60000 / 100 = 15000. The product
                // is computed as Long, so it cannot overflow Int before the division. When no
                // player is attached, releasing the bar does nothing.
                itemView.player?.let { player ->
                    // 进度条为百分比，换算为播放位置
                    player.seekTo((it.progress.toLong() * player.during / 100).toInt())
                    // resume is called after every seek, even if the video was paused before the
                    // drag.
                    player.resume()
                }
            }
        }
    }

    /**
     * 转淘宝弹窗确认点击事件
     */
    private class OpenEditClickListener(private val itemView: ShopVideoItemView) : View.OnClickListener{
        override fun onClick(v: View?) {
            // applyRewriteH5 is passed as true only here. The other openUrl calls use the false
            // default.
            itemView.openUrl("https://distribution.example/index.htm", true)
        }

    }

    /**
     * 播放器回调
     */
    private class ShopVideoPlayerListener(private val itemView: ShopVideoItemView): IDWVideoLifecycleListener {
        override fun onVideoStart() {
            // From now on, playVideo calls resume instead of start on this player.
            itemView.resumable = true
        }

        override fun onVideoPause(fromUser: Boolean) {
        }

        override fun onVideoPlay() {
        }

        override fun onVideoSeekTo(position: Int) {
        }

        override fun onVideoPrepared(player: Any?) {
        }

        override fun onVideoError(player: Any?, what: Int, extra: Int) {
        }

        override fun onVideoInfo(player: Any?, what: Int, extra: Int) {
        }

        override fun onVideoComplete() {
            // Each completion adds one to finishTime, which reportExitPlay sends as finish_time.
            // The player is then started again, so the video loops.
            itemView.finishTime++
            itemView.player?.start()
        }

        override fun onVideoClose() {
        }

        override fun onVideoFullScreen() {
        }

        override fun onVideoNormalScreen() {
        }

        override fun onVideoProgressChanged(current: Int, buffer: Int, total: Int) {
            // The total > 0 check prevents division by zero. Example: current 3000 of total 12000
            // gives progress 25.
            if (itemView.player?.isPlaying == true && total > 0) {
                val progress = (current.toFloat() / total * 100).toInt()
                itemView.seekBar.progress = progress
            }
        }

    }

    /**
     * 转淘宝弹窗
     */
    private fun showGotoTaobaoDialog() {
        // A new dialog is built on each call, and the exposure event is sent every time it is
        // shown. The confirm button uses OpenEditClickListener to open the fixed page.
        TrackUtils.sendPageExposureSimple("native_video_view", "function_disabled", null)
        val dialog = HintDialogManager.createHintDialog(context)
        val dialogConfig = HintDialogConfigFactory.createSimpleConfirm(dialog, ResourceUtils.getString(AppResources.StringRes2.goto_taobao_tips), OpenEditClickListener(this))
        HintDialogManager.bind(dialog, dialogConfig)
        dialog.show()
    }
    //播放器实例
    internal var player: VideoPlayerWrapper? = null
    /**
     * Null until bindContentData succeeds, so the listeners read it with ?. and send null values
     * if clicked before binding.
     */
    internal var data: ShopVideoItem? = null

    //场景埋点

    //播放完成时间
    private var finishTime: Int = 0
    //是否拖动过进度条
    internal var seeked = false
    //bindViewHolder时序
    var bindPosition: Int = -1
    //初始化播放器
    private fun initPlayer() {
        // An existing player is reused. releasePlayer and destroyVideo set it to null, so the next
        // call creates a new wrapper.
        if(player == null) {
            player = VideoPlayerWrapper(context)
        }
        seekBar.progress = 0

        // The size passed matches the one onLayout gives topContainer: width screenWidth, height
        // screenWidth × 16 / 9.
        player?.setupVideo(data?.videoId, data?.videoPath, context, Dimens.screenWidth, Dimens.screenWidth * 16/9)
        // A new listener instance is attached on every initPlayer call.
        player?.setLifecycleListener(ShopVideoPlayerListener(this))
        player?.let {
            // The toggle captures this specific player instance rather than reading the player
            // field at click time.
            clickArea.setOnClickListener(ShopVideoPlayToggleListener(it))
        }
    }

    /**
     * 播放/暂停切换点击事件
     */
    private class ShopVideoPlayToggleListener(private val player: VideoPlayerWrapper) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Only toggles playback and leaves playButton alone; only pauseVideo and playVideo
            // change the button.
            if(player.isPlaying) {
                player.pause()
            } else {
                player.resume()
            }
        }
    }

    /**
     * Posted by postAction, so it runs on the main thread after the current message. initPlayer
     * reads data when the task runs, so the videoId and videoPath are whatever was bound last at
     * that moment.
     */
    private class ShopVideoAttachTask(private val itemView: ShopVideoItemView) : Runnable{
        override fun run() {
            // Order matters: initPlayer creates the player, and before that player?.start() in
            // playVideo would do nothing. The container is emptied first so the player's view is
            // its only child, shown MATCH_PARENT wide, WRAP_CONTENT tall and centred.
            itemView.videoViewContainer.removeAllViews()
            itemView.initPlayer()
            // When the player exposes no videoView, nothing is added, but the cover still fades
            // and playVideo is still called.
            itemView.player?.videoView?.let {
                itemView.videoViewContainer.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            itemView.fadeOutCover()
            itemView.playVideo()
        }
    }

    private class HideAnimationListener(private val itemView: ShopVideoItemView) : Animation.AnimationListener{
        override fun onAnimationStart(animation: Animation?) {
            // Makes the cover visible when the fade starts, so the animation shows even if an
            // earlier fade left it GONE.
            itemView.coverImage.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            // GONE removes the cover from layout and touch handling; fillAfter alone would only
            // keep it transparent.
            itemView.coverImage.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    }

    /**
     * 页面唤醒，初始化并播放视频
     */
    fun postAction() {
        // Deferring through post lets the current binding or layout work finish before the player
        // is created.
        post(
            ShopVideoAttachTask(this))
    }

    /**
     * 淡出封面
     */
    fun fadeOutCover() {
        val animator = AlphaAnimation(1.0f, 0.0f)
        // The fade goes from alpha 1 to 0 over 300 ms, and fillAfter keeps the final transparent
        // frame.
        animator.duration = 300
        animator.fillAfter = true
        coverImage.startAnimation(animator)
        animator.setAnimationListener(HideAnimationListener(this))
    }

    fun destroyVideo() {
        Log.d(TAG, "destroyVideo $bindPosition")
        // The listener is removed after destroy, and resumable is cleared so the next playVideo on
        // a new player calls start.
        player?.destroy()
        // Unlike releasePlayer, this keeps seekBar progress.
        player?.setLifecycleListener(null)
        player = null
        resumable = false
    }

    /**
     * 页面绑定数据
     */
    fun bindContentData(itemData: ShopVideoItem) {
        Log.d(TAG, "bindContentData ${this.hashCode()}")
        // context must be an Activity or this cast throws. Binding is skipped for a destroyed or
        // finishing activity, for which Glide.with would refuse to start a load.
        val activity = context as Activity
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Set only after the activity check, so an early return keeps the previously bound data.
        data = itemData
        // liked chooses the filled layout. Otherwise the counters read "0", the author views are
        // hidden, and the cover is not reloaded, so coverImage keeps its previous image.
        if (itemData.liked) {
            likeText.text = itemData.playCount
            collectText.text = itemData.collectCount
            commentText.text = itemData.viewCount
            shareText.text = itemData.downloadCount
            Glide.with(context).load(itemData.avatarUrl).into(avatarImage)
            Glide.with(context).load(itemData.coverUrl).into(coverImage)
            // Example: accountName "abc" is shown as "@abc".
            shopNameText.text = "@"+itemData.accountName
            contentSummary.setContent(itemData.shareCount)
            shopNameText.visibility = View.VISIBLE
            contentSummary.visibility = View.VISIBLE
            avatarImage.visibility = View.VISIBLE
        } else {
            likeText.text = "0"
            collectText.text = "0"
            commentText.text = "0"
            shareText.text = "0"
            shopNameText.visibility = View.GONE
            contentSummary.visibility = View.GONE
            avatarImage.visibility = View.GONE
        }
        // The banner needs both followed and at least one goods item. Example: three goods show a
        // badge of "3" and a banner for goodsItems[0].
        if (itemData.followed&&itemData.goodsItems.size>0) {
            goodsEntranceIcon.setImageResource(AppResources.DrawableRes2.items)
            goodsBanner.visibility = View.VISIBLE
            goodsCountText.visibility = View.VISIBLE
            goodsCountText.text = itemData.goodsItems.size.toString()
            // From here to the end of the block, this local shadows the parameter and refers to
            // the first goods item.
            val itemData = itemData.goodsItems[0]
            Glide.with(context).load(itemData.itemPic).into(itemIcon)
            priceText.text = itemData.itemPrice.toString()
            itemNameText.text = itemData.itemTitle
            goodsBanner.setOnClickListener(ShopVideoCommodityClickListener(itemData, this))
        } else {
            goodsBanner.visibility = View.GONE
            goodsCountText.visibility = View.GONE
            goodsEntranceIcon.setImageResource(AppResources.DrawableRes2.no_item)
        }
        // Makes the same callback call as the share button, but only when favoriteCount is neither
        // null nor empty.
        if (!TextUtils.isEmpty(itemData.favoriteCount)) {
            callback.onVideoItemClick(itemData.videoId, itemData.favoriteCount)
        }
    }

    /**
     * 打开链接
     */
    private fun openUrl(url:String?, applyRewriteH5: Boolean = false) {
        // isEmpty is true for both null and "", so url!! below cannot throw.
        if (TextUtils.isEmpty(url)) {
            return
        }
        Navigator.openWebView(context, UrlUtils.addNoTitleParams(url!!, applyRewriteH5))
    }

    /**
     * 资源回收
     */
    fun releasePlayer() {
        // Unlike destroyVideo, this also resets the seek bar to 0.
        Log.d(TAG, "onViewDetach $bindPosition")
        player?.destroy()
        player?.setLifecycleListener(null)
        player = null
        seekBar.progress = 0
        resumable = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The container's params are edited after the parent layout has run. Example: screenWidth
        // 1080 gives height 1080 × 16 / 9 = 1920; multiplying before dividing keeps integer
        // precision.
        super.onLayout(changed, left, top, right, bottom)
        val lp = topContainer.layoutParams
        lp.width = Dimens.screenWidth
        lp.height = Dimens.screenWidth * 16 / 9
    }

    fun pauseVideo() {
        Log.d(TAG, "pauseVideo $bindPosition")
        // The button is shown only when a non-null player was actually playing and got paused.
        if (player!=null && player?.isPlaying!!) {
            player?.pause()
            playButton.visibility = View.VISIBLE
        }
    }

    /**
     * 播放视频
     */
    fun playVideo() {
        Log.d(TAG, "playVideo $bindPosition")
        // When no player exists, for example after releasePlayer, neither call runs and only the
        // button is hidden.
        if (resumable) {
            player?.resume()
        } else {
            player?.start()
        }
        playButton.visibility = View.GONE
    }

    /**
     * 上报视频播放结束
     */
    fun reportExitPlay() {
        Log.d(TAG, "exitPlay $bindPosition")
        // Nothing is sent and nothing is reset when there is no player.
        player?.let {
            val progress = seekBar.progress.toLong()
            val eventArgs = mapOf(
                "duration" to (it.during/1000).toString(),
                "shop_id" to data?.likeCount,
                "quit_time" to ((progress * it.during)/100000).toString(),
                "finish_time" to finishTime.toString(),
                "seeked" to if(seeked) "1" else "0")
            TrackUtils.sendPageClickSimple("native_video_view", "video_stop", eventArgs)
            // The counters are reset after each report, so the next play session starts from zero.
            finishTime = 0
            seeked = false
        }
    }

    companion object {
        private const val TAG = "ShopVideoItemView"
    }

}
