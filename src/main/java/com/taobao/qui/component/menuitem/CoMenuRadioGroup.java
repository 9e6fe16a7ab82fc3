/*
 * Radio group for settings menus that takes its background color, divider colors, margins and top
 * and bottom divider flags from the style. The constructor reads these attributes, then creates a
 * RadioGroupLayoutListener with match-parent, 1px-high layout params. That listener is registered
 * on the view tree only while the group is attached to a window. The topLine, bottomLine and
 * innerDividers fields are package-visible, and the margin setters change them only after they
 * have been assigned.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.taobao.qui.QuiResources.Attr;
import com.taobao.qui.QuiResources.Style;
import com.taobao.qui.QuiResources.Styleable;
import com.taobao.qui.cell.CeDivider;

import java.util.List;

/**
 * RadioGroup with a background color and optional top, bottom and inner divider lines.
 */

public class CoMenuRadioGroup extends RadioGroup {
    /**
     * Package-private, so classes in this package can read and set these values directly.
     */
    boolean needTopDividerLine;
    int topDividerLeftMargin;
    boolean needBottomDividerLine;
    int bottomDividerRightMargin;
    int offsetX = 0;
    int offsetY = 0;
    int dividerLineColor;
    int innerDividerLeftMargin;
    int innerDividerRightMargin;

    View topLine;
    View bottomLine;
    List<CeDivider> innerDividers;
    private int mBackgroundColor;
    private int innerDividerLineColor;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;


    public CoMenuRadioGroup(Context context) {
        this(context, null);
    }


    public CoMenuRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initDividers();
    }

    private void initDividers() {
        // Passed to the listener together with this group: full parent width and 1px height.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        onGlobalLayoutListener = new RadioGroupLayoutListener(this, params);
    }

    /**
     * Counts the children whose visibility is GONE; INVISIBLE children are not counted. For
     * example, 4 children with one GONE give 1.
     */
    final int getGoneChildCount() {
        int count = getChildCount();
        int total = 0;
        for (int i = 0; i < count; ++i) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                ++total;
            }
        }
        return total;
    }

    private void init(Context context, AttributeSet attrs) {
        // Each attribute defaults to the field's current value. Here that is 0 or false, because
        // init runs before anything else assigns these fields.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CoMenuRadioGroup, Attr.CoMenuRadioGroupStyle, Style.CoMenuRadioGroupTheme);
        mBackgroundColor = a.getColor(Styleable.CoMenuRadioGroup_setting_radio_group_background_color, mBackgroundColor);
        dividerLineColor = a.getColor(Styleable.CoMenuRadioGroup_setting_radio_group_divider_line_color, dividerLineColor);
        innerDividerLineColor = a.getColor(Styleable.CoMenuRadioGroup_setting_radio_group_inner_divider_line_color, innerDividerLineColor);
        needTopDividerLine = a.getBoolean(Styleable.CoMenuRadioGroup_setting_radio_need_top_divider_line, needTopDividerLine);
        needBottomDividerLine = a.getBoolean(Styleable.CoMenuRadioGroup_setting_radio_need_bottom_divider_line, needBottomDividerLine);
        topDividerLeftMargin = a.getDimensionPixelSize(Styleable.CoMenuRadioGroup_setting_radio_top_divider_line_left_margin, topDividerLeftMargin);
        bottomDividerRightMargin = a.getDimensionPixelSize(Styleable.CoMenuRadioGroup_setting_radio_bottom_divider_line_right_margin, bottomDividerRightMargin);
        innerDividerLeftMargin = a.getDimensionPixelSize(Styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_left_margin, innerDividerLeftMargin);
        innerDividerRightMargin = a.getDimensionPixelSize(Styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_right_margin, innerDividerRightMargin);
        a.recycle();
        // The color is applied even when the attribute is missing, which gives a 0 (fully
        // transparent) background.
        setBackgroundColor(mBackgroundColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach ties the listener to the current window's
        // view tree and stops callbacks once the view leaves it.
        if (onGlobalLayoutListener != null) {
            this.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onGlobalLayoutListener != null) {
            this.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }


    /**
     * Does nothing until bottomLine has been assigned. The line's layout params must be
     * MarginLayoutParams for the cast to succeed.
     */
    public void setBottomLineLeftMargin(int leftMargin) {
        if (bottomLine != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            bottomLine.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the same left and right margins to every inner divider; it has no effect while
     * innerDividers is null.
     */
    public void setInnerLineLeftMargin(int leftMargin, int rightMargin) {
        if (innerDividers != null) {
            for (CeDivider divider : innerDividers) {
                divider.setMargin(leftMargin, rightMargin);
            }
        }
    }

    /**
     * Works like setBottomLineLeftMargin, but on topLine.
     */
    public void setTopLineLeftMargin(int leftMargin) {
        if (topLine != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topLine.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            topLine.setLayoutParams(layoutParams);
        }
    }
}
