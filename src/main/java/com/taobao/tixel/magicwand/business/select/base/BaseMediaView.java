/*
 * Lays out the media picker screen as a single frame, and BaseSelectPresenter fills it with the
 * album list, its extra panel and the folder list. Children are stacked in the frame instead of
 * placed in a column: first a 44dp top bar with back and camera buttons, then the main content
 * pushed down by a matching top margin. After that comes an optional black bottom panel pinned to
 * the bottom, and last a full-size view drawn over the rest. setContent must be called before
 * hideCameraButton, and camera taps are forwarded to the listener.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class BaseMediaView extends FrameLayout {
    private CameraClickListener listener;
    /**
     * Set only when addTopBar runs inside setContent.
     */
    private ImageView cameraButton;

    public BaseMediaView(@NonNull Context context, CameraClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private void addBackButton(RelativeLayout layout) {
        ImageView backButton = new ImageView(getContext());
        // Exposes the back button by id for outside code; no click handling is set here.
        backButton.setId(R.id.activity_back_id);
        backButton.setImageResource(R.drawable.ic_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ThemeConstants.dimen28Dp,
                ThemeConstants.dimen28Dp);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = ThemeConstants.dp12;
        layout.addView(backButton, layoutParams);
    }

    private void addCameraButton(RelativeLayout layout) {
        cameraButton = new ImageView(getContext());
        cameraButton.setImageResource(R.drawable.ic_camera);
        cameraButton.setOnClickListener(v -> onCameraClick(v));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ThemeConstants.dimen28Dp,
                ThemeConstants.dimen28Dp);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = ThemeConstants.dimen16Dp;
        layout.addView(cameraButton, layoutParams);
    }

    private void addTopBar() {
        RelativeLayout layout = new RelativeLayout(getContext());
        // The bar is the frame's first child, so every later child that overlaps it is drawn over
        // it.
        addView(layout, LayoutParams.MATCH_PARENT, ThemeConstants.dp44);
        addBackButton(layout);
        addCameraButton(layout);
    }

    private void addContent(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin equal to the bar height keeps the content below the bar, because a
        // FrameLayout overlaps its children.
        layoutParams.topMargin = ThemeConstants.dp44;
        addView(view, layoutParams);
    }

    private void onCameraClick(View view) {
        listener.onCameraClick();
    }

    /**
     * topBarView is placed in the area below the bar as main content, not inside the bar; a null
     * bottomView means no bottom panel.
     */
    public void setContent(View topBarView, View bottomView, View contentView) {
        addTopBar();
        addContent(topBarView);
        if (bottomView != null) {
            LinearLayout bottom = new LinearLayout(getContext());
            // Clickable so taps on the panel do not reach the content beneath it.
            bottom.setClickable(true);
            bottom.setOrientation(LinearLayout.VERTICAL);
            bottom.addView(bottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottom.setBackgroundColor(Color.BLACK);
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.BOTTOM;
            addView(bottom, layoutParams2);
        }
        // contentView is added last at full size, so it draws over the bar, the content and the
        // bottom panel.
        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void hideCameraButton() {
        // Only valid after setContent has created the camera button.
        cameraButton.setVisibility(View.GONE);
    }

    interface CameraClickListener {
        void onCameraClick();
    }
}
