/*
 * Shows one full-screen shop video page. It inflates the detail layout, binds a ShopVideoInfo into
 * the counter, author, summary and goods views, and drives a VideoPlayerWrapper that initPlayer
 * creates when none exists. The playback and click state (contentData, paused, ended, finishTime,
 * seeked) sits in private fields, and separate listener and runnable classes reach it through the
 * companion accessors. Data should be bound before initPlayer runs, because the player prepares
 * contentData's videoId and gets null otherwise. exitPlay reports playback stats and clears them,
 * while destroyVideo and onViewDetach release the player and drop its lifecycle listener.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.taobao.tixel.piuikit.roundimg.RoundedImageView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.VideoPlayerWrapper
import com.taobao.tixel.magicwand.common.utils.UrlUtils
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.ExpandableTextView
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ViewUtils2

/**
 * callback is only invoked from bindContentData here, and bindPosition stays -1 until the owner
 * sets it; this class only writes bindPosition into log lines.
 */
class ShopVideoItemView(context: Context, private val callback: ShopVideoPageListener) : FrameLayout(context) {
    /**
     * Every view reference is a lazy findViewById, resolved on first use, so none may be touched
     * before the inflate at the top of init.
     */
    private val topContainer:FrameLayout by lazy {
        findViewById(R.id.fl_top_container)
    }
    private val videoviewContainer:FrameLayout by lazy {
        findViewById(R.id.fl_videoview_container)
    }
    private val videoClickArea:View by lazy {
        findViewById(R.id.fl_video_click_area)
    }
    private val cover: ImageView by lazy {
        findViewById(R.id.iv_video_cover)
    }
    private val playBtn: ImageView by lazy {
        findViewById(R.id.iv_video_play_btn)
    }
    private val ivAvatar: RoundedImageView by lazy {
        findViewById(R.id.iv_author_avatar)
    }
    private val tvLike: TextView by lazy {
        findViewById(R.id.tv_like)
    }
    private val tvCollect: TextView by lazy {
        findViewById(R.id.tv_collect)
    }
    private val tvComment: TextView by lazy {
        findViewById(R.id.tv_comment)
    }
    private val tvShare: TextView by lazy {
        findViewById(R.id.tv_share)
    }
    private val tvShopName: TextView by lazy {
        findViewById(R.id.tv_shop_name)
    }
    private val tvSummary: ExpandableTextView by lazy {
        findViewById(R.id.tv_content_summary)
    }
    private val itemBanner : View by lazy {
        findViewById(R.id.cl_item_banner)
    }
    private val riItemIcon : RoundedImageView by lazy {
        findViewById(R.id.ri_item_icon)
    }
    private val tvItemName : TextView by lazy {
        findViewById(R.id.tv_item_name)
    }
    private val tvPrice : TextView by lazy {
        findViewById(R.id.tv_price)
    }
    private val seekBar : SeekBar by lazy {
        findViewById(R.id.sb_video_seekbar)
    }
    private val goodsEntrance : ImageView by lazy {
        findViewById(R.id.iv_goods_entrance)
    }
    private val goodsCountTv : TextView by lazy {
        findViewById(R.id.tv_goods_count)
    }

    /**
     * paused picks resume over start in playVideo; only the companion's setPaused sets it, and
     * onViewDetach clears it.
     */
    private var paused = false
    /**
     * Written by setEnded and read only through endedOf.
     */
    private var ended = false
    private var contentData: ShopVideoInfo? = null
    /**
     * Reported as finish_time by exitPlay, which then resets it to 0.
     */
    private var finishTime = 0
    /**
     * Reported as "1" or "0" by exitPlay and cleared there.
     */
    private var seeked = false
    /**
     * Null until initPlayer; destroyVideo and onViewDetach null it again, so the next initPlayer
     * builds a new instance.
     */
    private var player: VideoPlayerWrapper? = null
    var bindPosition = -1

    init {
        // attachToRoot true adds the layout's views as children of this FrameLayout, which the
        // lazy lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.shop_video_detail_layout, this, true)

        // setCompoundDrawables draws with the bounds as given, so each icon gets explicit 40dp
        // bounds first; a missing drawable stays null and its setBounds call is skipped.
        var drawable = ContextCompat.getDrawable(context, R.drawable.like)
        drawable?.setBounds(0, 0, ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp)
        tvLike.setCompoundDrawables(null, drawable, null, null)
        tvLike.setCompoundDrawablePadding(0)

        drawable = ContextCompat.getDrawable(context, R.drawable.collect)
        drawable?.setBounds(0, 0, ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp)
        tvCollect.setCompoundDrawables(null, drawable, null, null)
        tvCollect.setCompoundDrawablePadding(0)

        drawable = ContextCompat.getDrawable(context, R.drawable.comment)
        drawable?.setBounds(0, 0, ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp)
        tvComment.setCompoundDrawables(null, drawable, null, null)
        tvComment.setCompoundDrawablePadding(0)

        //播放进度条
        seekBar.setOnSeekBarChangeListener(SeekBarChangeHandler(this))

        drawable = ContextCompat.getDrawable(context, R.drawable.share)
        drawable?.setBounds(0, 0, ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp)
        tvShare.setCompoundDrawables(null, drawable, null, null)
        tvShare.setCompoundDrawablePadding(0)

        itemBanner.background = DrawableUtils.createSolidRoundRect (Color.WHITE, ThemeConstants.dp12)
        riItemIcon.setCornerRadius(ThemeConstants.dimen10Dp.toFloat())
        ivAvatar.setCornerRadius(ThemeConstants.dp20.toFloat())

        // Starts hidden; pauseVideo shows it and playVideo hides it again.
        playBtn.visibility = GONE

        goodsCountTv.background = DrawableUtils.createSolidRoundRect (ThemeConstants.colorFB393F, ThemeConstants.dimen7Dp)
        goodsCountTv.gravity = Gravity.CENTER

        goodsEntrance.setOnClickListener(CommodityListClickListener(this, context))

        // Widens the touch area of the small avatar and counter views by dimen10Dp on each side.
        ViewUtils2.expandViewTouchDelegate(ivAvatar, ThemeConstants.dimen10Dp)
        ViewUtils2.expandViewTouchDelegate(tvLike, ThemeConstants.dimen10Dp)
        ViewUtils2.expandViewTouchDelegate(tvCollect, ThemeConstants.dimen10Dp)
        ViewUtils2.expandViewTouchDelegate(tvComment, ThemeConstants.dimen10Dp)
        ViewUtils2.expandViewTouchDelegate(tvShare, ThemeConstants.dimen10Dp)

        ivAvatar.setOnClickListener(StoreInfoClickListener(this))
        tvShopName.setOnClickListener(StoreInfoLinkClickListener(this))
        tvLike.setOnClickListener(InteractionTypeOneClickListener(this))
        tvCollect.setOnClickListener(InteractionTypeTwoClickListener(this))
        tvComment.setOnClickListener(InteractionTypeThreeClickListener(this))
        tvShare.setOnClickListener(InteractionTypeFourClickListener(this))
    }

    /**
     * Keeps an existing player and creates one only when none exists. It then resets progress and
     * prepares the current videoId at screen width by 16:9 height, using integer math: 1080 wide
     * gives 1920, 1000 gives 1777. The lifecycle listener and the tap-toggle are rebound on every
     * call.
     */
    private fun initPlayer() {
        if (player == null) {
            player = VideoPlayerWrapper(context)
        }
        seekBar.progress = 0
        player?.prepareVideo(contentData?.videoId, "", context, ThemeConstants.screenWidth, ThemeConstants.screenWidth * 16 / 9)

        player?.setLifecycleListener(ShopVideoPlaybackListener(this))
        player?.also {
            videoClickArea.setOnClickListener(PlayerToggleClickListener(it))
        }
    }

    /**
     * A null or empty url returns early, so the !! below never sees null; data is passed through
     * to appendWebViewParams.
     */
    private fun openUrl(url:String?, data:Boolean = false) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        Navigator.openUrl(context, UrlUtils.appendWebViewParams(url!!, data))
    }

    /**
     * Sends an exposure event first. It then opens a fixed deep link after replacing its @@
     * placeholder with the bound videoId, or with an empty string when nothing is bound.
     */
    private fun openVideoPage() {
        TrackUtils.sendPageExposureSimple("native_video_view", "function_disabled", null)
        val tempUrl = "tbopen://m.taobao.com/tbopen/index.html?h5Url=https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Ftb-source-app%2Fvideo-fullpage%2Fpages%2Findex2%3FdisableNav%3Dyes%26forbit_scheme%3Dtaobao-tbopen%26id%3D@@%26no_title%3Dtrue%26source%3Dcainixihuansy_ng%26type%3Dvd_std_a%26wh_weex%3Dfalse%26wx_navbar_hidden%3Dtrue%26wx_navbar_transparent%3Dtrue&action=ali.open.nav&module=h5&bootImage=0&slk_sid=RHeMG7ru0lICAWoLHxxGx9na_1661344324916&slk_t=1661344502404&afcPromotionOpen=false&afc_route=1&type=cainixihuansy_ng"
        val videoUrl = tempUrl.replace("@@", contentData?.videoId ?: "")
        Navigator.openUrl(context, videoUrl)
    }

    /**
     * Does what destroyVideo does, and also zeroes the seek bar and clears paused. A reattached
     * view therefore shows no stale progress, and playVideo calls start rather than resume.
     */
    fun onViewDetach() {
        Log.d("ShopVideoItemView", "onViewDetach $bindPosition")
        player?.destroy()
        player?.setLifecycleListener(null)
        player = null
        seekBar.progress = 0
        paused = false
    }

    /**
     * post queues the attach work on the UI thread's message queue, so it runs later rather than
     * inside the caller.
     */
    fun postPlayback() {
        post(ShopVideoAttachRunnable(this))
    }

    /**
     * Fades the cover from opaque to transparent over 300 ms; fillAfter keeps the final
     * transparent state after the animation ends.
     */
    fun fadeOutCover() {
        val animation = AlphaAnimation(1f,0f)
        animation.duration = 300
        animation.fillAfter = true
        cover.startAnimation(animation)
        animation.setAnimationListener(FadeOutAnimationListener(this))
    }

    fun destroyVideo() {
        Log.d("ShopVideoItemView", "destroyVideo $bindPosition")
        player?.destroy()
        player?.setLifecycleListener(null)
        player = null
    }

    /**
     * Views are reused across items, so every branch below sets visibility in both directions;
     * this undoes whatever an earlier item left behind. The data is stored first so the player and
     * listeners read the current item.
     */
    fun bindContentData(data: ShopVideoInfo) {
        Log.d("ShopVideoItemView","bindContentData "+this.hashCode())

        contentData = data
        // liked gates the whole author block. When false, the counters show "0", the author
        // views are hidden, and avatar and cover are not reloaded.
        if (data.liked) {
            tvLike.text = data.likeCount
            tvCollect.text = data.commentCount
            tvComment.text = data.shareCount
            tvShare.text = data.playCount

            Glide.with(context).load(data.avatarUrl).into(ivAvatar)
            Glide.with(context).load(data.coverUrl).into(cover)

            tvShopName.text = "@" + data.accountName
            tvSummary.setContent(data.salesCount)

            tvShopName.visibility = VISIBLE
            tvSummary.visibility = VISIBLE
            ivAvatar.visibility = VISIBLE
        } else {
            tvLike.text = "0"
            tvCollect.text = "0"
            tvComment.text = "0"
            tvShare.text = "0"

            tvShopName.visibility = GONE
            tvSummary.visibility = GONE
            ivAvatar.visibility = GONE
        }
        // The goods block needs collected and at least one item. For example, three items show the
        // count 3 and the banner shows items[0]. Otherwise the banner and count are hidden and the
        // no_item icon is used.
        if (data.collected && data.items.size > 0) {
            goodsEntrance.setImageResource(R.drawable.items)
            itemBanner.visibility = VISIBLE
            goodsCountTv.visibility = VISIBLE

            goodsCountTv.text = data.items.size.toString()

            val itemData = data.items[0]
            Glide.with(context).load(itemData.itemPic).into(riItemIcon)

            tvPrice.text = itemData.itemPrice.toString()
            tvItemName.text =  itemData.itemTitle

            // The banner listener is built for this item's first entry, so each bind replaces the
            // previous item's handler.
            itemBanner.setOnClickListener(CommodityItemClickListener(itemData, this))
        } else {
            itemBanner.visibility = GONE
            goodsCountTv.visibility = GONE
            goodsEntrance.setImageResource(R.drawable.no_item)
        }
        // The callback fires only when promotionText is non-empty, passing the videoId with it.
        contentData?.also {
            if (!TextUtils.isEmpty(it.promotionText)) {
                callback.onShopVideoClick(contentData?.videoId, contentData?.promotionText)
            }
        }

    }

    /**
     * Reports nothing when there is no player. duration is getDuring divided by 1000. quit_time
     * treats progress as out of 100 and divides by 1000 as well: progress 50 with getDuring 60000
     * gives 50*60000/100000 = 30. The reset that follows keeps one session's finish time and seek
     * flag out of the next report.
     */
    fun exitPlay() {
        Log.d("ShopVideoItemView", "exitPlay $bindPosition")

        player?.also {
            val params = mapOf(
                "duration" to (it.getDuring() / 1000).toString(),
                "shop_id" to contentData?.price,
                "quit_time" to ( seekBar.progress * it.getDuring() / 100000).toString(),
                "finish_time" to finishTime.toString(),
                "seeked" to (if (seeked) "1" else "0")
            )
            TrackUtils.sendPageClickSimple("native_video_view", "video_stop", params)

            finishTime = 0
            seeked = false
        }
    }

    /**
     * Each layout pass sets the top container to screen width by 16:9 height, the same size
     * initPlayer passes to prepareVideo.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val layoutParams = topContainer.layoutParams
        layoutParams.width = ThemeConstants.screenWidth
        layoutParams.height = ThemeConstants.screenWidth * 16 / 9
    }

    /**
     * Acts only while the player is playing, so a stopped or missing player leaves the play button
     * as it was; paused is not changed here.
     */
    fun pauseVideo() {
        Log.d("ShopVideoItemView", "pauseVideo $bindPosition")
        player?.also {
            if (it.isPlaying()) {
                it.pause()
                playBtn.visibility = VISIBLE
            }
        }
    }

    /**
     * paused chooses resume for an interrupted session or start for a fresh one. The play button
     * is hidden either way, even when there is no player.
     */
    fun playVideo() {
        Log.d("ShopVideoItemView", "playVideo $bindPosition")
        if (paused) {
            player?.resume()
        } else {
            player?.start()
        }
        playBtn.visibility = GONE
    }

    fun coverOf(): ImageView = cover

    fun playerOf(): VideoPlayerWrapper? = player

    fun setEnded(ended: Boolean) {
        this.ended = ended
    }

    /**
     * Feeds the seeked flag that exitPlay reports and then clears.
     */
    fun setSeeked(seeked: Boolean) {
        this.seeked = seeked
    }

    // accessors for the item's click, attach and playback listeners
    companion object {
        @JvmStatic fun contentDataOf(view: ShopVideoItemView): ShopVideoInfo? = view.contentData
        @JvmStatic fun callbackOf(view: ShopVideoItemView): ShopVideoPageListener = view.callback
        /**
         * Passes through to the private openUrl, so an empty url is ignored here too.
         */
        @JvmStatic fun openUrlOf(view: ShopVideoItemView, url: String?, data: Boolean) = view.openUrl(url, data)
        @JvmStatic fun openVideoPageOf(view: ShopVideoItemView) = view.openVideoPage()
        @JvmStatic fun videoviewContainerOf(view: ShopVideoItemView): FrameLayout = view.videoviewContainer
        @JvmStatic fun initPlayerOf(view: ShopVideoItemView) = view.initPlayer()
        @JvmStatic fun playerOf(view: ShopVideoItemView): VideoPlayerWrapper? = view.player
        @JvmStatic fun coverOf(view: ShopVideoItemView): ImageView = view.cover
        @JvmStatic fun playBtnOf(view: ShopVideoItemView): ImageView = view.playBtn
        @JvmStatic fun seekBarOf(view: ShopVideoItemView): SeekBar = view.seekBar
        /**
         * The only setter of paused; playVideo reads it to choose between resume and start.
         */
        @JvmStatic fun setPaused(view: ShopVideoItemView, paused: Boolean) {
            view.paused = paused
        }
        @JvmStatic fun endedOf(view: ShopVideoItemView): Boolean = view.ended
        @JvmStatic fun finishTimeOf(view: ShopVideoItemView): Int = view.finishTime
        /**
         * Stores the value that exitPlay reports as finish_time before resetting it to 0.
         */
        @JvmStatic fun setFinishTime(view: ShopVideoItemView, finishTime: Int) {
            view.finishTime = finishTime
        }
    }
}
