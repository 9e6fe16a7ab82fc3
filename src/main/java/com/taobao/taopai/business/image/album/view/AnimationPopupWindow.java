/*
 * Adds slide animations to a PopupWindow. Every show overload first shows the window through the
 * base class and then slides the content view down into place from one content-height above.
 * Dismiss slides it back up and only removes the window once that animation ends. Both animations
 * are built fresh on each call and last TRANSLATE_DURATION milliseconds. A content view must be
 * set before any show or dismiss, since getContentView is used without a null check.
 */
package com.taobao.taopai.business.image.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 向上推的动画效果 用于PopupWindow
 */
public class AnimationPopupWindow extends PopupWindow {

    /**
     * Length in milliseconds shared by the slide-in and slide-out animations.
     */
    private static final int TRANSLATE_DURATION = 250;

    private Animation createTranslationInAnimation() {
        // Y runs from -1 to 0 of the view's own height, and X stays 0: a 600 px tall list starts
        // 600 px above its spot and settles in place over 250 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
            0);
        translateAnimation.setDuration(TRANSLATE_DURATION);
        return translateAnimation;
    }

    private Animation createTranslationOutAnimation() {
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            -1);
        translateAnimation1.setDuration(TRANSLATE_DURATION);
        // Fill-after keeps the content at its hidden, shifted-up position once the slide ends, so
        // it does not jump back into view in the moment before the window is removed.
        translateAnimation1.setFillAfter(true);
        return translateAnimation1;
    }

    public AnimationPopupWindow() {
        super();
    }

    public AnimationPopupWindow(int width, int height) {
        super(width, height);
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimationPopupWindow(View contentView) {
        super(contentView);
    }

    public AnimationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void dismiss() {
        final View contentView = getContentView();
        // Cancels a slide-in that is still running so the slide-out replaces it.
        contentView.clearAnimation();
        Animation animation = createTranslationOutAnimation();
        contentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The real removal waits for the slide-out, so the window's OnDismissListener,
                // such as the one AlbumPopupWindow registers, runs about 250 ms after dismiss is
                // called.
                AnimationPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        getContentView().startAnimation(createTranslationInAnimation());

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        getContentView().startAnimation(createTranslationInAnimation());

    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        getContentView().startAnimation(createTranslationInAnimation());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        getContentView().startAnimation(createTranslationInAnimation());
    }
}
