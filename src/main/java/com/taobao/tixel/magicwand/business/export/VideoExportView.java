/*
 * Lays out the export screen as a vertical column: a centred hint 140dp from the top, then the
 * progress preview centred horizontally 28dp below it. The preview box is sized from the aspect
 * ratio passed in, and both update methods simply forward to that preview.
 */
package com.taobao.tixel.magicwand.business.export;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class VideoExportView extends LinearLayout {
    public VideoExportProgressView mProgressView;

    public VideoExportView(Context context, float ratio) {
        super(context);
        initView(ratio);
    }

    public final void initView(float ratio) {
        setOrientation(VERTICAL);
        initHint();
        initExportProgressView(ratio);
    }

    public final void initHint() {
        TextView title = new TextView(getContext());
        title.setText(R.string.video_export_progress_hint);
        title.setTextSize(18);
        title.setTextColor(UIConst.color_7A7F95);
        title.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.topMargin = UIConst.dp140;
        addView(title, layoutParams);
    }

    public final void initExportProgressView(float ratio) {
        mProgressView = new VideoExportProgressView(getContext());
        // The width is the image plus 30dp on each side. The height is IMAGE_WIDTH / ratio plus
        // the top and bottom image margins, truncated to int, so a ratio of 0.5 gives twice
        // IMAGE_WIDTH plus both margins. A zero ratio gives infinity, which the cast turns into
        // Integer.MAX_VALUE.
        LayoutParams layoutParams = new LayoutParams(
                VideoExportProgressView.IMAGE_WIDTH  + VideoExportProgressView.IMAGE_SIZE_MARGIN * 2,
                (int) (VideoExportProgressView.IMAGE_WIDTH  / ratio + VideoExportProgressView.IMAGE_TOP_MARGIN + VideoExportProgressView.IMAGE_BOTTOM_MARGIN));
        layoutParams.topMargin = UIConst.dp28;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mProgressView, layoutParams);
    }

    public void updateProgress(int progress) {
        mProgressView.updateProgress(progress);
    }

    public void updateImage(String path) {
        mProgressView.updateImageView(path);
    }
}
