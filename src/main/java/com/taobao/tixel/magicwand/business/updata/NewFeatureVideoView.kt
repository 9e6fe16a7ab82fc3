/*
 * Shows a feature video as a cover image plus a player view placed in a container. setData stores
 * the entry and shows its cover. restartPlayer destroys any existing player, builds a new one for
 * the stored entry and starts it inside the container. releasePlayer and detaching from the window
 * both destroy the player, and window focus changes pause or resume whatever player exists.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.taobao.mediaplay.player.MediaAspectRatio
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.player.PlayCenterController

class NewFeatureVideoView : FrameLayout {

    private val ivVideoCover : ImageView by lazy { findViewById<ImageView>(R.id.iv_video_cover) }
    private val videoContainer : RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.video_container) }

    private var player: PlayCenterController? = null
    /**
     * This stays unset until setData runs, and until then configVideoAndPlay returns without
     * creating a player.
     */
    private lateinit var mInfo: GetNewFeatureResponseData.LuxuryInfo

    init {
        // The layout is inflated with attachToRoot true, so the lazy lookups find the cover and
        // the container as children of this view.
        LayoutInflater.from(context).inflate(R.layout.new_feature_tips_item_video_layout, this, true)
    }

    private fun configVideoAndPlay() {

        if(!::mInfo.isInitialized){
            return
        }

        player = PlayCenterController(context)
        player?.run {
            changeUrl(mInfo.url)
            setMediaAspectRatio(MediaAspectRatio.DW_CENTER_CROP)
            setPlayerListener(NewFeatureVideoListener(this@NewFeatureVideoView))
        }
    }

    fun releasePlayer() {
        player?.destroy()
        player = null
    }

    fun restartPlayer() {
        player?.destroy()
        videoContainer.removeAllViews()
        configVideoAndPlay()
        videoContainer.addView(player?.videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        player?.start()
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    /**
     * Both shorter constructors end here, with defStyleAttr set to 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.destroy()
        player = null
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            player?.resume()
        } else {
            player?.pause()
        }
    }

    fun setData(info: GetNewFeatureResponseData.LuxuryInfo) {
        Log.d(tagOf(this), "setData: ${info.url}")
        mInfo = info
        // The cover is made visible again for each new entry.
        ivVideoCover.visibility = VISIBLE
        Glide.with(context)
            .load(info.coverUrl)
            .into(ivVideoCover)
        // A player view that already sits in a container means playback was set up, so the player
        // is rebuilt for the new entry; otherwise a player is only prepared, without being added
        // or started.
        if (player?.videoView?.parent != null) {
            restartPlayer()
        } else {
            configVideoAndPlay()
        }
    }


    /** Gives the view's Java listener its cover. */
    companion object {
        @JvmStatic
        fun getCoverImage(view: NewFeatureVideoView): ImageView = view.ivVideoCover
    }
}
