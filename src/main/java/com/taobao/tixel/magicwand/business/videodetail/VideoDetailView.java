/*
 * Full-screen frame that stretches a supplied video view over its whole area and overlays a 24dp
 * back icon in the top-left corner, inset by 16dp; tapping the icon finishes the hosting activity.
 */
package com.taobao.tixel.magicwand.business.videodetail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.ViewUtil;

class VideoDetailView extends FrameLayout {


    VideoDetailView(Context context, View videoView) {
        super(context);
        initView(videoView);
    }

    private void initView(View videoView) {

        // The video view is added first so that the back icon, added afterwards, draws above it in
        // the FrameLayout.
        initVideoView(videoView);
        initBackIcon();

    }

    private void initVideoView(View videoView) {
        addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initBackIcon() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_back_white);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LayoutParams layoutParams = new LayoutParams(UIConst.dp24, UIConst.dp24);
        layoutParams.leftMargin = UIConst.dp16;
        layoutParams.topMargin = UIConst.dp16;

        addView(imageView, layoutParams);

        // The context is cast to Activity, so this view must be built with an Activity context or
        // a tap throws ClassCastException.
        imageView.setOnClickListener(v -> {
            ((Activity) getContext()).finish();
        });

        // Runs after addView, so the icon already has its parent when dp36 is passed to enlarge
        // its touch area.
        ViewUtil.expandViewTouchDelegate(imageView, UIConst.dp36);
    }
}
