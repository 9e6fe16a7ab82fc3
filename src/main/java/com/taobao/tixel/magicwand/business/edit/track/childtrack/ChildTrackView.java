/*
 * Draws a track bar with a coloured background, a title and a slider overlay, and turns slider
 * drags into a new left margin and width on its own layout params. Children are added background,
 * then title, then select view, so the sliders draw on top. Each accepted drag is reported to the
 * drag listener as the left margin and the width between the two sliders. The drag handlers cast
 * the layout params to LinearLayout ones, so the view must sit in a LinearLayout.
 */
package com.taobao.tixel.magicwand.business.edit.track.childtrack;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.business.edit.editor.SelectView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class ChildTrackView extends FrameLayout implements SelectView.ISliderDragListener {
    public SelectView     mSelectView;
    public TextView mTvTitle;
    public View bgView;
    public ITrackViewDragListener mListener;

    public ChildTrackView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        initBgView();
        initTextView();
        initSelectView();
    }

    public final void initSelectView() {
        mSelectView = new SelectView(getContext(), this);
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        addView(mSelectView, layoutParams);
    }

    /**
     * Inset by one slider width on each side, so the colour fills only the space between the two
     * handles.
     */
    public final void initBgView() {
        bgView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.leftMargin = layoutParams.rightMargin = SelectView.SLIDER_WIDTH;
        addView(bgView, layoutParams);
    }

    public void initTextView() {
        mTvTitle = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(-2, -2);
        layout.leftMargin = layout.rightMargin = UIConst.dp22;
        layout.gravity = Gravity.CENTER_VERTICAL;
        addView(mTvTitle, layout);
    }

    public void setTrackTitle(String trackTitle) {
        mTvTitle.setText(trackTitle);
    }

    public void setColor(int color) {
        bgView.setBackground(DrawableBgUtil.getFullRectBg(color, UIConst.dp3));
    }

    /**
     * Shows or hides only the slider overlay; super is not called, so the view's own selected
     * state stays unchanged.
     */
    @Override
    public void setSelected(boolean select) {
        mSelectView.setVisibility(select ? View.VISIBLE : View.GONE);
    }


    /**
     * Moves the left edge while the right edge stays fixed. A margin of 50, width of 300 and delta
     * of 20 give margin 30 and width 320. A delta of 80 would make the margin -30, so the width
     * absorbs the excess and becomes 350 with the margin at 0, still ending at 350.
     */
    @Override
    public void onLeftDrag(float deltaX) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        int delta = (int) deltaX;
        int leftMargin = layoutParams.leftMargin - delta;
        int width;
        if (leftMargin >= 0) {
            width = layoutParams.width + delta;
        } else {
            width = layoutParams.width + delta + leftMargin;
            leftMargin = 0;
        }
        // A result narrower than four slider widths drops the whole drag and leaves the params
        // unchanged.
        if (width < SelectView.SLIDER_WIDTH * 4) {
            return;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
        if (mListener != null) {
            mListener.onTrackViewDragChange(layoutParams.leftMargin, layoutParams.width - SelectView.SLIDER_WIDTH * 2);
        }
    }

    /**
     * Resizes from the right with the left margin fixed. The width is floored at four slider
     * widths, then capped so the bar ends at the parent's measured width: parent 1000, margin 200
     * and width 900 become width 800. The cap runs last, so it wins over the floor.
     */
    @Override
    public void onRightDrag(float deltaX) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.width +=  (int) deltaX;
        if (layoutParams.width < SelectView.SLIDER_WIDTH * 4) {
            layoutParams.width = SelectView.SLIDER_WIDTH * 4;
        }
        ViewGroup parent = (ViewGroup) this.getParent();
        int maxWidth = parent.getMeasuredWidth();
        if (layoutParams.width + layoutParams.leftMargin > maxWidth) {
            layoutParams.width = maxWidth - layoutParams.leftMargin;
        }
        this.setLayoutParams(layoutParams);
        if (mListener != null) {
            mListener.onTrackViewDragChange(layoutParams.leftMargin, layoutParams.width - SelectView.SLIDER_WIDTH * 2);
        }
    }

    public void setTrackViewDragListener(ITrackViewDragListener listener) {
        mListener = listener;
    }

    public interface ITrackViewDragListener {
        void onTrackViewDragChange(int left, int width);
    }
}
