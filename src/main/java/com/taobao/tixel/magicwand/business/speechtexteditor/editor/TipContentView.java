/*
 * Builds the content of a full-screen tip dialog: a rounded, slightly transparent square near the
 * top center, with an icon at its top and a given string at its bottom. Only the text resource
 * varies, so the presenter uses it for both the opening and the closing tip.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

/**
 * 利用 FrameLayout 显示弹窗的内容。
 */
public class TipContentView extends FrameLayout {
    public TipContentView(@NonNull Context context, @StringRes int textId) {
        super(context);

        setupLayout(textId);
    }

    /**
     * 设置布局。
     */
    private void setupLayout(@StringRes int textId) {
        // 设置弹窗整体大小。
        setMinimumWidth(ThemeConstants.screenWidth);
        // The minimum size is the whole screen, so the square's gravity and top margin are
        // measured against the screen.
        setMinimumHeight(ThemeConstants.screenHeight);

        // 使用 LayoutParams 顶部放置一个正方形。
        FrameLayout square = new FrameLayout(getContext());
        FrameLayout.LayoutParams squareParams = new LayoutParams(ThemeConstants.dimen140Dp, ThemeConstants.dimen140Dp);
        squareParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        squareParams.topMargin = ThemeConstants.dimen120Dp;
        addView(square, squareParams);

        // 设置正方形的背景和透明度。
        square.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color232532, ThemeConstants.dp5));
        // Alpha on the square also applies to the icon and text inside it.
        square.setAlpha(0.9f);

        // 在正方形内添加图标。
        addTipIcon(square);

        // 在正方形内添加文字说明。
        addTipText(square, textId);
    }

    /**
     * 添加图标。
     *
     * @param square 容器。
     */
    private void addTipIcon(FrameLayout square) {
        ImageView imageView = ViewFactory.createImageView(getContext(), R.drawable.speech_subtitles_enable_tip);

        FrameLayout.LayoutParams iconParams = new LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dimen50Dp);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Without a vertical gravity, FrameLayout places the icon at the top of the square, so
        // topMargin sets its offset.
        iconParams.topMargin = ThemeConstants.dp30;

        square.addView(imageView, iconParams);
    }

    /**
     * 在正方形内添加文字说明。
     *
     * @param square 容器。
     */
    private void addTipText(FrameLayout square, @StringRes int textId) {
        TextView textView = ViewFactory.createTextView(getContext(), Color.WHITE, 18);
        textView.setText(textId);

        FrameLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The text is anchored to the bottom, so longer text grows upward toward the icon.
        textParams.bottomMargin = ThemeConstants.dp20;

        square.addView(textView, textParams);
    }
}
