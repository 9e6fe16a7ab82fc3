/*
 * Shows one video in a combine preview list: a cover image, a subtitle built from the used
 * sentences of its smart cut, a seek bar, and either a bottom bar of edit, publish and more
 * actions or a numbered check badge when the session is in select mode. The host calls bind with
 * the data and position, then onViewAttach, which posts mPostRun to create or reuse a
 * PlayCenterController, start it and put its video view into the container. onViewDetach cancels
 * that post and posts a release task. Clicks, seek changes and player events are handled by
 * separate listener classes, which reach this view's state through the companion accessors.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.taobao.taopai.thread.UIPoster
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.player.PlayCenterController
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.webview.jshandler.SmartCut
import com.taobao.tixel.magicwand.common.view.widget.expandabletextview.ExpandableTextView
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.drawable.DrawableUtils

class SingleVideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every view lookup below is lazy, so none of them may be touched before init has inflated the
     * layout into this view.
     */
    internal val tvSubTitle: ExpandableTextView by lazy {
        findViewById<ExpandableTextView>(R.id.tv_sub_title)
    }

    internal val ivVideoCover: ImageView by lazy { findViewById<ImageView>(R.id.iv_video_cover) }

    private val videoClickAreaView: View by lazy { findViewById<View>(R.id.video_click_area) }

    private val viewPlace: View by lazy { findViewById<View>(R.id.v_place) }

    private val llBottomContainer: View by lazy { findViewById<View>(R.id.ll_bottom_container) }

    private val llEdit: View by lazy { findViewById<View>(R.id.ll_bottom_item_edit) }
    private val llPublish: View by lazy { findViewById<View>(R.id.ll_bottom_item_publish) }
    private val tvPublish: TextView by lazy { findViewById<TextView>(R.id.tv_item_publish) }

    private val llMore: View by lazy { findViewById<View>(R.id.ll_bottom_item_more) }
    private val ivMoreFunction: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_more_function)
    }

    internal val ivPlayIcon: ImageView by lazy { findViewById<ImageView>(R.id.iv_play) }
    private val videoContainer: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.video_container)
    }

    internal val videoSeekBar: SeekBar by lazy { findViewById<SeekBar>(R.id.video_seek_bar) }
    internal val tvVideoDuring: TextView by lazy { findViewById<TextView>(R.id.tv_during) }

    private val llVideoCheckContainer: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_video_check_container)
    }
    private val tvVideoSelectNum: TextView by lazy {
        findViewById<TextView>(R.id.tv_video_select_num)
    }

    /**
     * Created on first preparePlayer and reused after that; destroy sets it back to null, so the
     * next prepare builds a new controller.
     */
    internal var player: PlayCenterController? = null
    /**
     * Only written here through setPlayPosition.
     */
    internal var playPosition: Long = 0
    /**
     * Set only by bind, so mPostRun and updateCheckState throw
     * UninitializedPropertyAccessException if they run before the first bind.
     */
    private lateinit var videoData: VideoItemInfo
    internal var selected = false
    /**
     * Must be set by bind before any listener that reads it through getViewCallback fires.
     */
    internal lateinit var viewCallback: CombinePreviewCallback
    internal var mPosition = 0
    /**
     * Taken from the inflated layout in init so that bind can restore the default icon and text
     * when this view is bound again to data without the live smart cut source.
     */
    private var defaultMoreIcon: Drawable? = null
    private var defaultPublishText: CharSequence? = null

    // Kept as a single Runnable instance so that removeCallbacks can cancel a pending post.
    private val mPostRun = Runnable {
        // removeAllViews drops the previous video view so two are never stacked. The cover is left
        // visible over the new one, and fadeOutCover later fades it out.
        preparePlayer()
        videoContainer.removeAllViews()
        player?.let {
            it.start()
            it.videoView?.let { v ->
                videoContainer.addView(v, -1, -1)
                ivVideoCover.visibility = View.VISIBLE
            }
        }
        // The select-mode flag may have changed while this view was detached, so the badge is
        // refreshed on every attach.
        updateCheckState()
    }

    init {
        // Inflation has to come first, because the lines after it read lazy views that do a lookup
        // in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.shootcut_video_detail_item_layout, this, true)
        defaultMoreIcon = ivMoreFunction.drawable
        defaultPublishText = tvPublish.text
        initSeekBar()
        initClickListeners()
    }

    /**
     * Joins, with no separator, the text of each sentence whose useFlag is 1 and which lies inside
     * the cut's time range. For example, with a cut from 1000 to 5000, a used sentence from 1200
     * to 3000 is kept, while one from 500 to 1200 starts too early and is dropped. A null cut or a
     * null sentence list gives an empty string.
     */
    private fun buildSubtitleText(cutData: SmartCut?): String {
        if (cutData == null) {
            return ""
        }
        val sb = StringBuilder()
        cutData.sentences?.forEach { sentence ->
            if (sentence.useFlag == 1 && sentence.beginTime >= cutData.beginTime &&
                sentence.endTime <= cutData.endTime
            ) {
                sb.append(sentence.text)
            }
        }
        return sb.toString()
    }

    private fun initClickListeners() {
        // The subtitle background is a vertical gradient from the theme color to opaque black.
        tvSubTitle.background = DrawableUtils.createVerticalGradient(
            intArrayOf(ThemeConstants.subtitleGradientColor, 0xFF000000.toInt()), 0
        )
        llEdit.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.itemBackgroundColor,
            ThemeConstants.itemCornerRadius
        )
        llPublish.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.itemBackgroundColor,
            ThemeConstants.itemCornerRadius
        )
        llMore.background = DrawableUtils.createSolidRoundRect(
            ThemeConstants.itemBackgroundColor,
            ThemeConstants.itemCornerRadius
        )
        llVideoCheckContainer.background = DrawableUtils.createSolidRoundRect(
            0xFFFFFFFF.toInt(),
            ThemeConstants.itemCornerRadius
        )

        llEdit.setOnClickListener(SingleVideoMoveDownClickListener(this))
        llPublish.setOnClickListener(SingleVideoMoveTopClickListener(this))
        // bind sets this listener again, and may replace it, for each item.
        llMore.setOnClickListener(MergeMenuClickListener(this))
        llVideoCheckContainer.setOnClickListener(SingleVideoMoveUpClickListener(this))
    }

    private fun initSeekBar() {
        videoSeekBar.progress = 0
        videoSeekBar.setOnSeekBarChangeListener(VideoSeekBarListener(this))
    }

    /**
     * Points the reused or new controller at the current video, resets the seek bar, and sets the
     * player listener again. The play and pause click area is bound to this exact controller
     * instance, so it has to be bound again whenever the controller is recreated.
     */
    private fun preparePlayer() {
        if (player == null) {
            player = PlayCenterController(context)
        }
        videoSeekBar.progress = 0
        player?.changeUrl(videoData.videoInfo.videoUrl)
        player?.setPlayerListener(SingleVideoPlayerListener(this))
        player?.let {
            videoClickAreaView.setOnClickListener(PlayPauseClickListener(it))
        }
    }

    /**
     * The publish text, the more icon and the more listener are reset before the source check, so
     * a view bound earlier to a live smart cut item does not keep its trash icon or delete action.
     */
    fun bind(viewCallback: CombinePreviewCallback, data: VideoItemInfo, position: Int) {
        this.viewCallback = viewCallback
        this.videoData = data
        mPosition = position
        videoSeekBar.progress = 0

        data.videoInfo?.let {
            tvSubTitle.content = buildSubtitleText(it.smartCut)
            Glide.with(context).load(it.videoCoverUrl).into(ivVideoCover)
            tvPublish.text = defaultPublishText
            ivMoreFunction.setImageDrawable(defaultMoreIcon)
            llMore.setOnClickListener(MergeMenuClickListener(this))
            // For this source the more button becomes a delete button, and the publish label
            // changes only when direct publishing is allowed.
            if (it.sourceType == "tb_live_smart_cut") {
                if (it.canDirectPublish) {
                    tvPublish.text = ResourceUtils.getString(R.string.publish_direct)
                }
                ivMoreFunction.setImageResource(R.drawable.icon_trash)
                // Replaces the MergeMenuClickListener set above.
                llMore.setOnClickListener(DeleteClickListener(this, viewCallback))
            }
        }

        // In select mode the check badge replaces the bottom action bar.
        if (QPSession.getBoolean("shootcut_combine_select_model")) {
            llVideoCheckContainer.visibility = View.VISIBLE
            viewPlace.visibility = View.VISIBLE
            llBottomContainer.visibility = View.INVISIBLE
            // A number is shown only when the item is checked and its count is above zero.
            // Otherwise the badge is empty, with a transparent fill and a black stroke.
            if (data.isChecked && data.checkedNum > 0) {
                tvVideoSelectNum.text = data.checkedNum.toString()
                tvVideoSelectNum.background = DrawableUtils.createSolidRoundRect(
                    ThemeConstants.checkedBadgeColor,
                    ThemeConstants.badgeCornerRadius
                )
            } else {
                tvVideoSelectNum.background = DrawableUtils.createStrokedGradient(
                    intArrayOf(0x00000000, 0x00000000),
                    ThemeConstants.badgeCornerRadius,
                    ThemeConstants.badgeStrokeWidth,
                    0xFF000000.toInt()
                )
                tvVideoSelectNum.text = ""
            }
        } else {
            // GONE on the badge and the placeholder gives their space back to the layout. In
            // select mode the bottom bar is set INVISIBLE instead, so it still takes up its space.
            llVideoCheckContainer.visibility = View.GONE
            viewPlace.visibility = View.GONE
            llBottomContainer.visibility = View.VISIBLE
        }
    }

    fun onViewDetach() {
        Log.d(tagOf(), "onViewDetach hashcode:${hashCode()}")
        // The pending start is cancelled first, so an attach whose post has not run yet cannot
        // start playback after the release task.
        UIPoster.removeCallbacks(mPostRun)
        UIPoster.post(
            PlayerReleaseTask(this)
        )
    }

    fun onViewAttach() {
        Log.d(tagOf(), "onViewAttach hashcode:${hashCode()}")
        UIPoster.post(mPostRun)
    }

    /**
     * Uses the same select-mode rules as bind, but reads the stored videoData, so it can refresh
     * the badge without a new bind.
     */
    fun updateCheckState() {
        if (QPSession.getBoolean("shootcut_combine_select_model")) {
            llVideoCheckContainer.visibility = View.VISIBLE
            viewPlace.visibility = View.VISIBLE
            llBottomContainer.visibility = View.INVISIBLE
            if (videoData.isChecked && videoData.checkedNum > 0) {
                tvVideoSelectNum.text = videoData.checkedNum.toString()
                tvVideoSelectNum.background = DrawableUtils.createSolidRoundRect(
                    ThemeConstants.checkedBadgeColor,
                    ThemeConstants.badgeCornerRadius
                )
            } else {
                tvVideoSelectNum.background = DrawableUtils.createStrokedGradient(
                    intArrayOf(0x00000000, 0x00000000),
                    ThemeConstants.badgeCornerRadius,
                    ThemeConstants.badgeStrokeWidth,
                    0xFF000000.toInt()
                )
                tvVideoSelectNum.text = ""
            }
        } else {
            llVideoCheckContainer.visibility = View.GONE
            viewPlace.visibility = View.GONE
            llBottomContainer.visibility = View.VISIBLE
        }
    }

    fun fadeOutCover() {
        AlphaAnimation(1f, 0f).apply {
            duration = 300
            // fillAfter keeps the cover at alpha 0 after the 300 ms animation ends.
            fillAfter = true
            ivVideoCover.startAnimation(this)
            setAnimationListener(HideOnAnimationEndListener(this@SingleVideoItemView))
        }
    }

    /**
     * The controller is paused and destroyed before its listener is cleared. Setting it to null
     * makes the next preparePlayer create a new controller.
     */
    fun destroy() {
        player?.let {
            it.pause()
            it.destroy()
            it.setPlayerListener(null)
        }
        player = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Becoming VISIBLE resumes playback and hides the play icon, and INVISIBLE pauses it. GONE
        // matches neither branch, so it leaves the player unchanged.
        when (visibility) {
            View.VISIBLE -> {
                player?.resume()
                ivPlayIcon.visibility = View.GONE
            }
            View.INVISIBLE -> {
                player?.pause()
            }
        }
    }

    /**
     * Lets this package's Java listeners reach the view's player, parts and state.
     */
    companion object {
        @JvmStatic
        fun getMPosition(view: SingleVideoItemView): Int = view.mPosition

        @JvmStatic
        fun getPlayIconOf(view: SingleVideoItemView): ImageView = view.ivPlayIcon

        @JvmStatic
        fun getSeekBarOf(view: SingleVideoItemView): SeekBar = view.videoSeekBar

        @JvmStatic
        fun getPlayer(view: SingleVideoItemView): PlayCenterController? = view.player

        /**
         * A null player here makes the next preparePlayer create a new controller.
         */
        @JvmStatic
        fun setPlayer(view: SingleVideoItemView, player: PlayCenterController?) {
            view.player = player
        }

        @JvmStatic
        fun setPlayPosition(view: SingleVideoItemView, position: Long) {
            view.playPosition = position
        }

        @JvmStatic
        fun getViewCallback(view: SingleVideoItemView): CombinePreviewCallback = view.viewCallback

        /**
         * Reads this class's own selected field, not View.isSelected.
         */
        @JvmStatic
        fun isSelected(view: SingleVideoItemView): Boolean = view.selected
    }
}
