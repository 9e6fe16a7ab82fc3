/*
 * A placeholder row for a sentence, showing a centred label between two copies of the same icon;
 * the right icon is rotated 180 degrees so it mirrors the left. setState tints both icons and the
 * text by state, with selection checked before current. It gives the row a rounded blue background
 * only when it is current, and a transparent one otherwise. setText only changes the label.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class EmptySentencesView extends FrameLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView mTextView;

    public EmptySentencesView(@NonNull Context context) {
        super(context);
        // The icons are added before the text, and FrameLayout draws children in the order they
        // were added, so the label is drawn above the icons.
        initView();
    }


    private void initTextView() {
        mTextView = ViewFactory.createTextView(getContext(), ThemeConstants.color556983, 12);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mTextView, layoutParams);
    }


    private void initLeftIcon() {
        leftIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_long_empty);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left icon sits 5 dp in from the left edge, vertically centred.
        layoutParams.leftMargin = ThemeConstants.dp5;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(leftIcon, layoutParams);
    }

    private void initRightIcon() {
        rightIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_long_empty);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right icon is pinned to the right edge with the same 5 dp margin.
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ThemeConstants.dp5;
        addView(rightIcon, layoutParams);
        // Rotating by 180 degrees flips the shared drawable so both ends point outward or inward
        // together.
        rightIcon.setRotation(180);
    }

    private void initView() {
        initLeftIcon();
        initRightIcon();
        initTextView();
    }

    /**
     * Colour and background are decided separately: selected and current together give the light
     * colour on the blue rounded background.
     */
    public void setState(boolean selected, boolean isCurrent) {
        int textColor = 0;
        if (selected) {
            leftIcon.setColorFilter(ThemeConstants.colorC2DCFF);

            rightIcon.setColorFilter(ThemeConstants.colorC2DCFF);
            textColor = ThemeConstants.colorC2DCFF;
        } else if (isCurrent) {
            leftIcon.setColorFilter(ThemeConstants.color1E202B);
            rightIcon.setColorFilter(ThemeConstants.color1E202B);
            textColor = ThemeConstants.color1E202B;
        } else {
            leftIcon.setColorFilter(ThemeConstants.color556983);
            rightIcon.setColorFilter(ThemeConstants.color556983);
            textColor = ThemeConstants.color556983;
        }

        mTextView.setTextColor(textColor);
        Drawable drawable;
        // Only isCurrent decides the background; selection alone leaves it transparent.
        if (isCurrent) {
            drawable = DrawableUtils.createSolidRoundRect(ThemeConstants.color0091FF, ThemeConstants.dp5);
        } else {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        setBackground(drawable);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

}
