/*
 * Builds the voice-picker panel: a five-column grid of voices at the top, with two checkbox-style
 * text toggles at the bottom-left and bottom-right. The grid uses the adapter passed in, the same
 * one WordTTSPresenter selects items on. The auto-adjust toggle stores its state in preferences
 * under auto_adjust_word_duration and defaults to true. The apply-all toggle takes its first icon
 * from TtsVoices.isApplyAll and hands clicks to ApplyAllClickListener. init builds the grid, then
 * the auto-adjust toggle, then the apply-all toggle.
 */
package com.taobao.tixel.magicwand.business.edit.word.tts

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.tts.EditorTTSRecyclerAdapter
import com.taobao.tixel.magicwand.business.edit.tts.TtsVoices
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.storage.PrefsHelper

/**
 * TTSView
 * <br>
 */
class WordTTSView(context: Context,val mAdapter:EditorTTSRecyclerAdapter) : FrameLayout(context) {

    private val mRecyclerView = RecyclerView(context)
    private val autoAdjustView = TextView(context)

    /**
     * Properties declared above init are initialized before it runs, so initView can already use
     * mRecyclerView and autoAdjustView.
     */
    init {
        initView()
    }

    private fun initView() {
        initRecycleView()
        initAutoAdjustView()
        initApplyAllView()
    }

    private fun initRecycleView(){
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The cast relies on the RecyclerView's default item animator, which extends
        // SimpleItemAnimator. Turning off change animations removes the crossfade when a selected
        // item is rebound.
        val animator = mRecyclerView.itemAnimator as SimpleItemAnimator
        animator.supportsChangeAnimations = false
        // The recycler's height is fixed by its layout params below, so content changes need not
        // re-measure it.
        mRecyclerView.setHasFixedSize(true)
        val gm = GridLayoutManager(mRecyclerView.context, 5)
        mRecyclerView.layoutManager = gm
        mRecyclerView.setPadding(ThemeConstants.dp12,0,ThemeConstants.dp12,0)
        // Every cell gets dimen4Dp on both sides and dp12 above, so neighbouring cells sit two
        // dimen4Dp apart inside the dp12 horizontal padding.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = ThemeConstants.dimen4Dp
                outRect.right = ThemeConstants.dimen4Dp
                outRect.top = ThemeConstants.dp12
            }
        });
        mRecyclerView.adapter = mAdapter;

        // The grid is added first, and a FrameLayout draws its children in order, so the toggles
        // draw above the grid wherever they overlap.
        addView(mRecyclerView,LayoutParams(LayoutParams.MATCH_PARENT,ThemeConstants.dimen270Dp))
    }

    private fun initAutoAdjustView() {
        // The preference is read once. The click listener captures this local var, and it holds
        // the state for the life of the view.
        var isAutoAdjustDuration = PrefsHelper.getBoolean(context,
                "auto_adjust_word_duration",
                true);
        autoAdjustView.setText(R.string.tts_auto_adjust_duration)
        autoAdjustView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        autoAdjustView.setTextColor(ThemeConstants.color99FFFFFF)
        // A checked icon means auto-adjust is on, and an unchecked icon means off; the click
        // handler repeats the same choice.
        autoAdjustView.setCompoundDrawablesWithIntrinsicBounds(if (isAutoAdjustDuration) {
            R.drawable.icon_checked_blue
        } else {
            R.drawable.icon_uncheck_white
        }, 0, 0, 0)
        autoAdjustView.setCompoundDrawablePadding(ThemeConstants.dimen4Dp)

        // Each click flips the captured flag, saves it, then swaps the icon. The saved value is
        // what the next WordTTSView starts from.
        autoAdjustView.setOnClickListener {
            isAutoAdjustDuration = !isAutoAdjustDuration
            PrefsHelper.putBoolean(autoAdjustView.context, "auto_adjust_word_duration", isAutoAdjustDuration);
            autoAdjustView.setCompoundDrawablesWithIntrinsicBounds(if (isAutoAdjustDuration) {
                R.drawable.icon_checked_blue
            } else {
                R.drawable.icon_uncheck_white
            }, 0, 0, 0)
        };

        val params = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // No horizontal gravity is set, so the FrameLayout places this toggle at the left edge,
        // dp20 in from the side.
        params.gravity = Gravity.BOTTOM
        params.leftMargin = ThemeConstants.dp20
        params.bottomMargin = ThemeConstants.dp24
        addView(autoAdjustView,params)
    }

    private fun initApplyAllView(){

        // The icon reflects TtsVoices.isApplyAll only at creation. Clicks are handled by
        // ApplyAllClickListener.
        val isApplyAll = TtsVoices.isApplyAll;
        val applyAllView = ViewFactory.createSingleLineTextView(context,ThemeConstants.color99FFFFFF,12);
        applyAllView.setText(R.string.tts_apply_all);
        applyAllView.setOnClickListener(ApplyAllClickListener(applyAllView));
        applyAllView.setCompoundDrawablesWithIntrinsicBounds(if (isApplyAll) {
            R.drawable.icon_checked_blue
        } else {
            R.drawable.icon_uncheck_white
        }, 0, 0, 0)
        applyAllView.setCompoundDrawablePadding(ThemeConstants.dimen4Dp)

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // This toggle sits in the corner opposite the auto-adjust toggle and shares its dp24
        // bottom margin, so the two line up.
        params.gravity = Gravity.RIGHT or Gravity.BOTTOM;
        params.rightMargin = ThemeConstants.dimen16Dp
        params.bottomMargin = ThemeConstants.dp24;
        addView(applyAllView,params);
    }
}
