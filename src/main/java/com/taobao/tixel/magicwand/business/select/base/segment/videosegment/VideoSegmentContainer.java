/*
 * Frames the video strip content together with an optional 70dp camera button. The button is added
 * first, hidden, at the top-left by FrameLayout's default gravity. setContent then adds the strip
 * centred at the bottom with 14dp side margins and a 40dp bottom margin. layoutCameraButton later
 * moves the strip to the bottom left and pushes it past the button when the button is visible.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class VideoSegmentContainer extends FrameLayout {

    private VideoSegmentCameraButton cameraButton;

    private View mContentView;

    public VideoSegmentContainer(@NonNull Context context, MinDurationProvider minDurationProvider) {
        super(context);
        addCameraButton(minDurationProvider);
        // Making the container clickable lets it consume touches on its empty area instead of
        // passing them to views underneath.
        setClickable(true);
    }

    private void addCameraButton(MinDurationProvider minDurationProvider) {
        cameraButton = new VideoSegmentCameraButton(getContext(), minDurationProvider);
        // The button stays GONE until showCameraButton is called.
        cameraButton.setVisibility(GONE);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen70Dp,
            ThemeConstants.dimen70Dp);
        addView(cameraButton, params);
    }

    public void setContent(View content) {
        mContentView = content;
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER is CENTER_VERTICAL plus CENTER_HORIZONTAL. ORing in BOTTOM leaves the bottom bits
        // winning on the vertical axis, so the content ends up horizontally centred and
        // bottom-aligned.
        params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        params.leftMargin = params.rightMargin = ThemeConstants.dimen14Dp;
        params.bottomMargin = ThemeConstants.dimen40Dp;
        addView(content, params);
    }

    public void showCameraButton() {
        cameraButton.setVisibility(VISIBLE);
    }

    // Moves the content to the bottom left, next to the camera button when it is shown.
    public void layoutCameraButton() {
        // Does nothing if setContent has not been called yet.
        if (mContentView != null) {
            LayoutParams layoutParams = (LayoutParams)mContentView.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            // If the button is not visible, the left margin keeps the 14dp set in setContent. The
            // right margin is never changed here.
            if (cameraButton.getVisibility() == VISIBLE) {
                layoutParams.leftMargin = ThemeConstants.dimen70Dp;
            }
            // Setting the params again makes the view request a new layout, so the changed gravity
            // and margin take effect.
            mContentView.setLayoutParams(layoutParams);
        }
    }
}
