/*
 * Builds a rounded dark panel: a centred title with icons on each side, a close button at the top
 * right, a fixed two-line message, and a republish button. Children are stacked in a FrameLayout
 * by gravity and top margins (title 32dp, message 80dp, button 140dp) rather than laid out in
 * sequence. Changing text sizes may therefore need the margins adjusted. Both buttons only forward
 * to the RedoOneListener; the panel never hides itself.
 */
package com.taobao.tixel.magicwand.business.main.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

public class RedoOneView extends FrameLayout {

    public RedoOneView(@NonNull Context context, @NonNull RedoOneListener listener) {
        super(context);
        setup(listener);
    }

    private void setup(RedoOneListener listener) {
        setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color202020, ThemeConstants.dimen10Dp));
        // With a sample screen of 1080 and dimen120Dp of 360, the panel is at least 720 wide.
        setMinimumWidth(ThemeConstants.screenWidth - ThemeConstants.dimen120Dp);
        addTitle();
        addCloseButton(listener);
        addDescription();
        addRepublishButton(listener);
    }
    
    /**
     * Static and stateless. The view argument is unused.
     */
    private static void onRepublishClick(RedoOneListener listener, View v) {
        listener.onRepublish();
    }

    private void addTitle() {
        TextView title = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 24);
        title.setText(R.string.publish_success);

        Drawable drawable = getResources().getDrawable(R.drawable.sticker_emoji_icon);
        // Bounds are required because setCompoundDrawables uses the drawable's own bounds. Without
        // them the icon would have zero size.
        drawable.setBounds(0, 0, ThemeConstants.dp24, ThemeConstants.dp24);

        Drawable drawableRight = getResources().getDrawable(R.drawable.text_edit_input);
        // The right drawable is drawn as a dp2 square.
        drawableRight.setBounds(0, 0, ThemeConstants.dp2, ThemeConstants.dp2);
        
        title.setCompoundDrawables(drawable, null, drawableRight, null);
        title.setCompoundDrawablePadding(ThemeConstants.dimen3Dp);

        FrameLayout.LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleLp.topMargin = ThemeConstants.dimen32Dp;
        addView(title, titleLp);
    }

    private void addDescription() {
        TextView description = ViewFactory.createTextView(getContext(), Color.WHITE, 16);
        description.setGravity(Gravity.CENTER);
        description.setText("视频越多,流量越多\n厉害的商家每天发布20+条");
        // Despite its name, these are the message's layout params.
        FrameLayout.LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleLp.topMargin = ThemeConstants.dimen80Dp;
        addView(description, titleLp);
    }

    private void addCloseButton(RedoOneListener listener) {
        ImageView close = ViewFactory.createImageView(getContext(), R.drawable.ic_close);
        close.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp = new LayoutParams(ThemeConstants.dimen45Dp, ThemeConstants.dimen45Dp);
        // Only a horizontal gravity is given, so FrameLayout places the button at the top right
        // corner.
        lp.gravity = Gravity.RIGHT;
        addView(close, lp);

        close.setOnClickListener(v-> onCloseClicked(listener,v));
    }
    
    private static void onCloseClicked(RedoOneListener listener, View close) {
        // Only notifies the listener. Hiding the panel is left to the listener.
        listener.onCloseClick();
    }

    private void addRepublishButton(RedoOneListener listener) {
        TextView republish = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 18);
        republish.setGravity(Gravity.CENTER);
        republish.setText(R.string.republish);
        // Both gradient colours are the same, so the button background is a solid fill with
        // dimen22Dp corners.
        republish.setBackground(DrawableUtils.getFullRectBgHorizontal(new int[]{ThemeConstants.colorFB393F, ThemeConstants.colorFB393F}, ThemeConstants.dimen22Dp));

        FrameLayout.LayoutParams titleLp = new LayoutParams(ThemeConstants.dimen160Dp, ThemeConstants.dimen46Dp);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleLp.topMargin = ThemeConstants.dimen140Dp;
        // If the panel wraps its content, its height comes from this button: top margin + height +
        // bottom margin.
        titleLp.bottomMargin = ThemeConstants.dp24;
        addView(republish, titleLp);

        republish.setOnClickListener(v-> onRepublishClick(listener,v));
    }

    /**
     * Receives the panel's two button clicks.
     */
    public interface RedoOneListener {
        void onRepublish();

        void onCloseClick();
    }
}
