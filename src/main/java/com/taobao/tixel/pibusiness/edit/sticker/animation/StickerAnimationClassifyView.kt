/*
 * Builds the animation panel view: a StickerClassifyView (category tabs and pager) and an
 * AnimationSeekView stacked in one FrameLayout on a rounded dark background. Both children talk to
 * the same callback. The presenter sets the pager adapter, the page and the seek maximum through
 * the setters here. A state change from the dialog frame goes to the callback's onDialogClose.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.sticker.StickerClassifyView
import com.taobao.tixel.pibusiness.edit.word.extra.animation.AnimationSeekView
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class StickerAnimationClassifyView(
    context: Context,
    val retriever: ViewProvider,
    val mCallback: OnStickerAnimationCallback
) : BottomDialogBaseView(context) {
    private var classifyView = StickerClassifyView(context, retriever, mCallback)
    /**
     * Starts with a fixed maximum; setMaxDuration later replaces it with the clip duration.
     */
    private val seekView = AnimationSeekView(context, 3_000_000, mCallback)

    /**
     * Assigned in getContentView; init adds children to it, so it must already be set when init
     * runs.
     */
    private lateinit var mContainer: FrameLayout

    init {
        background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex101010,
            UiStyles.dimen16dp
        )
        showCompleteButton()

        mContainer.addView(
            classifyView,
            FrameLayout.LayoutParams.MATCH_PARENT,
            UiStyles.dimen240dp
        )

        val layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                UiStyles.dimen100dp
            )
        // The classify view is 240dp tall and the seek view 100dp tall with a 130dp top margin, so
        // the seek view covers 130–230dp, over the lower part of the classify view.
        layoutParams.topMargin = UiStyles.dimen130dp

        mContainer.addView(
            seekView,
            layoutParams
        )
        seekView.setMaxDuration(3_000_000)

    }

    override fun getContentView(): View {
        mContainer = FrameLayout(context)
        return mContainer
    }

    override fun getTitleText(): String {
        return ResourceUtil.getString(R.string.word_animation)
    }

    /**
     * The presenter passes this state on to the dialog's close listener.
     */
    override fun setState(state: Int) {
        mCallback.onDialogClose(state)
    }

    fun setAdapter(adapter: PagerAdapter?) {
        classifyView.setAdapter(adapter)
    }

    fun setCurrentItem(position: Int) {
        classifyView.setCurrentItem(position)
    }

    fun setMaxDuration(duration: Long) {
        seekView.setMaxDuration(duration)
    }

    /**
     * The seek view re-reads mode and durations from the callback.
     */
    fun refreshState() {
        seekView.refreshState()
    }
}
