// Stand-in for the media pick library's default video cell: a square first frame, its length and a pick badge.
package com.taobao.android.mediapick.cell;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.VideoMedia;

import java.util.Locale;

public class VideoCellView extends BaseCellView<VideoMedia> {
    private ImageView thumbnail;
    private TextView badge;
    private TextView duration;

    @Override
    protected View onCreateView(Activity context) {
        FrameLayout root = ImageCellView.square(context);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));
        badge = ImageCellView.badge(context);
        root.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        root.addView(duration, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        return root;
    }

    @Override
    protected void onBindView(VideoMedia media, boolean isVisible) {
        mThumbnailLoader.load(media, thumbnail);
        long seconds = media.duration / 1000;
        duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        int index = mClient.getPickedMediaList().indexOf(media);
        badge.setText(index < 0 ? "" : String.valueOf(index + 1));
    }

    @Override
    protected View getPickView() {
        return badge;
    }
}
