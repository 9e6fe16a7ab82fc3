/*
 * Full-screen layout for the simple playback page: the supplied video view fills the frame, and a
 * 24dp back button sits over its top-left corner. initView adds the video first and the button
 * second, so the button is drawn above the video.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ViewUtils2;

/**
 * 简单播放页Container
 */
class VideoDetailContainer extends FrameLayout {

    VideoDetailContainer(@NonNull Context context, View videoView) {
        super(context);
        initView(videoView);
    }

    private void addBackButton() {
        final ImageView backBtn = new ImageView(getContext());
        backBtn.setImageResource(R.drawable.icon_back_white);
        backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LayoutParams layoutParams = new LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24);
        layoutParams.leftMargin = ThemeConstants.dimen16Dp;
        layoutParams.topMargin = ThemeConstants.dimen16Dp;
        addView(backBtn, layoutParams);
        backBtn.setOnClickListener(this::onBackClicked);

        ViewUtils2.expandViewTouchDelegate(backBtn, ThemeConstants.dimen36Dp);
    }

    /**
     * Assumes the view was built with an Activity context; any other Context makes this cast throw
     * ClassCastException.
     */
    private void onBackClicked(View view) {
        ((Activity) getContext()).finish();
    }

    private void initVideoView(View videoView) {
        addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initView(View videoView) {
        initVideoView(videoView);
        addBackButton();
    }


}
