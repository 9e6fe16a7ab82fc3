/*
 * Hosts the editing timeline strip: a full-size track cover view, an add button pinned right and a
 * thin white centre divider drawn over both. Most public methods forward to the track cover view,
 * which also receives the Callback. This view itself only handles the add button, the divider
 * margins, touch interception and the visibility of the operator controls.
 */
package com.taobao.tixel.pibusiness.edit.editor.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.ModelManager
import com.taobao.tixel.pimarvel.thumbnail.Segment
import com.taobao.tixel.piuikit.common.UiViewFactory

internal class EditorView @JvmOverloads constructor(context: Context, val mCallback: Callback) : FrameLayout(context) {
    private var trackCoverView = EditorTrackCoverEditView(context, mCallback)
    private val addButton: ImageView = UiViewFactory.createImageView(context, AppResources.DrawableRes2.ic_editor_add)
    private val dividerView: View = View(context)
    /**
     * When true, onInterceptTouchEvent claims touches, so the cover view and add button stop
     * receiving them.
     */
    private var interceptTouch = false

    interface Callback : EditorTrackCoverEditView.ViewCallback {
        fun onAddClicked()
    }

    init {
        initView()
    }

    private fun addDividerView() {
        dividerView.setBackgroundColor(Color.WHITE)
        // Width is the integer average of the two dimensions; for example, values of 3 and 6 px
        // give (3 + 6) / 2 = 4 px.
        val params = LayoutParams((UiStyles.dimen1dp+UiStyles.dp2)/2, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = UiStyles.dp30
        params.bottomMargin = UiStyles.dimen40dp
        addView(dividerView, params)
    }

    private fun addAddButton() {
        addButton.setImageResource(AppResources.DrawableRes2.ic_editor_add)
        addButton.setOnClickListener(EditorViewClickListener(this))
        val params = LayoutParams(ThumbView.THUMB_SIZE + UiStyles.dimen1dp, ThumbView.THUMB_SIZE + UiStyles.dimen1dp)
        params.gravity = Gravity.RIGHT
        params.topMargin = UiStyles.dimen42dp
        addView(addButton, params)
    }

    private fun addTrackCoverView() {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(trackCoverView, params)
    }

    /**
     * Add order sets the z-order: the cover view is drawn first, so the add button and divider sit
     * on top and are offered taps first where they overlap.
     */
    private fun initView() {
        setBackgroundColor(UiStyles.colorHex101010)
        addTrackCoverView()
        addAddButton()
        addDividerView()
    }

    fun setClipThumbs(clipThumbList: List<Segment?>, duration: Long, size: Float) {
        trackCoverView.setThumbs(clipThumbList, duration, size)
    }

    fun clearTrackCover() {
        trackCoverView.refreshThumbs()
    }

    fun pauseTrackCover(){
        trackCoverView.showChildTracks()
    }

    fun resumeTrackCover(){
        trackCoverView.showMinGroupTrack()
    }

    fun setTrackScale(trackData: ModelManager?, length: Float) {
        trackCoverView.updateMusicPosition(trackData, length)
    }

    fun addSoundTrack(name: String?, isMusic: Boolean, hasOrigin: Boolean, isOut: Boolean, size: Float) {
        trackCoverView.postCover(name, isMusic, hasOrigin, isOut, size)
    }

    fun setPlayPosition(length: Float) {
        trackCoverView.scrollToFraction(length)
    }

    fun insertTrack(position: Int, trackData: ModelManager) {
        trackCoverView.refreshChildClips(position, trackData)
    }

    fun addTrack(trackData: ModelManager?) {
        trackCoverView.updateMinGroup(trackData)
    }

    fun updateTrack(position: Int, trackData: ModelManager) {
        trackCoverView.bindClips(position, trackData)
    }

    /**
     * Maps the selected clip's span onto the timeline as fractions of the total duration; a clip
     * from 2 s to 5 s in a 10 s project gives 0.2 to 0.5. With no selected clip, the cover thumbs
     * are reset instead.
     */
    fun updateSelection(trackData: ModelManager) {
        var clip: BaseClip? = null
        val clips = trackData.getClipsByFlag<BaseClip>(2)

        // the last selected clip wins
        for (c in clips) {
            if (c.isSelected) {
                clip = c as BaseClip
            }
        }

        if (clip != null) {
            // Multiplying by 1f forces float division; Long division would truncate every fraction
            // below 1 to 0.
            val start = clip.startTimeUs * 1f / trackData.durationUs
            val end = clip.endTimeUs * 1f  / trackData.durationUs
            trackCoverView.setVisibleRange(start, end)
        } else {
            trackCoverView.resetThumbs()
        }

    }

    fun setTrack(trackData: ModelManager) {
        trackCoverView.bindVideoClips(trackData)
    }

    fun setSoundName(name: String?) {
        trackCoverView.setThumbSource(name)
    }

    fun setSoundState(music: Boolean) {
        trackCoverView.setSoundState(music)
    }

    fun setScrollViewWidth(panelStart: Long, panelEnd: Long, scaleWidthNew: Float) {
        trackCoverView.setScrollViewWidth(panelStart, panelEnd, scaleWidthNew)
    }

    fun setDividerExpanded(expanded: Boolean) {
        // The cast holds because addDividerView attached the divider with FrameLayout params
        // during init. Reassigning the params makes the divider lay out again with the new bottom
        // margin.
        val params = dividerView.layoutParams as LayoutParams
        params.bottomMargin = if (expanded) UiStyles.dp20 else UiStyles.dimen40dp
        dividerView.layoutParams = params
    }

    fun setSelectedIndex(selectedIndex: Int) {
        trackCoverView.scrollByOffset(selectedIndex)
    }

    /**
     * Returning true takes the gesture from the children: they get ACTION_CANCEL, and later events
     * go to this view's onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return interceptTouch
    }

    fun setInterceptTouch(intercept: Boolean) {
        interceptTouch = intercept
    }

    fun setOperatorViewShow(operatorVisibility: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so nothing shifts when the
        // operators are hidden.
        addButton.setVisibility(if (operatorVisibility) VISIBLE else INVISIBLE)
        trackCoverView.setSoundShow(operatorVisibility)
        trackCoverView.setCoverShow(operatorVisibility)
    }
}
