// Stand-in for the media pick library's default folder cell: the folder's picture, name and item count.
package com.taobao.android.mediapick.cell;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.MediaBucket;

public class FolderCellView extends BaseCellView<MediaBucket> {
    private ImageView cover;
    private TextView name;

    @Override
    protected View onCreateView(Activity context) {
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(cover, new LinearLayout.LayoutParams(size, size));
        name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setPadding(size / 4, 0, 0, 0);
        root.addView(name);
        return root;
    }

    @Override
    protected void onBindView(MediaBucket media, boolean isVisible) {
        mThumbnailLoader.load(media, cover);
        name.setText(media.displayName + " (" + media.count + ")");
    }

    @Override
    protected View getPickView() {
        return null;
    }
}
