// Stand-in for the media pick library's default picture cell: a square thumbnail with a pick badge.
package com.taobao.android.mediapick.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.ImageMedia;

public class ImageCellView extends BaseCellView<ImageMedia> {
    protected ImageView thumbnail;
    protected TextView badge;

    /** A frame as tall as it is wide. */
    static FrameLayout square(Context context) {
        return new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
    }

    static TextView badge(Context context) {
        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(0x80000000);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(48);
        badge.setMinHeight(48);
        return badge;
    }

    @Override
    protected View onCreateView(Activity context) {
        FrameLayout root = square(context);
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(thumbnail, new FrameLayout.LayoutParams(-1, -1));
        badge = badge(context);
        root.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    protected void onBindView(ImageMedia media, boolean isVisible) {
        mThumbnailLoader.load(media, thumbnail);
        int index = mClient.getPickedMediaList().indexOf(media);
        badge.setText(index < 0 ? "" : String.valueOf(index + 1));
    }

    @Override
    protected View getPickView() {
        return badge;
    }
}
