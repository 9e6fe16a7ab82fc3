/*
 * Marks each material whose video path is empty with a gray rounded block over its time span in
 * the thumbnail row, with an icon centered on blocks that are wide enough. The blocks drawn in the
 * latest frame are kept as hit rects. In view mode 3 a tap on one shows a can't-edit message and
 * is consumed.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;

import java.util.ArrayList;
import java.util.List;

public class CantEditedDecoration extends AbstractBaseDecoration {

    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * Rebuilt on every drawContent, so taps are tested against the positions from the last frame.
     */
    private List<RectF> tapRects = new ArrayList<>();

    public CantEditedDecoration(TimeLineController timeline) {
        super(timeline);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#777777"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public RectF findTappedRect(float x, float y) {

        if (!isVisible()) {
            return null;
        }

        // Taps are reported only in view mode 3, although the blocks are drawn in every mode.
        if (timeline.getViewMode() != 3) {
            return null;
        }

        for (int i = 0; i < tapRects.size(); i++) {
            RectF tapRect = tapRects.get(i);

            if (tapRect.contains(x, y)) {
                timeline.showToast(mContext.getString(AppResources.StringIds.str_template_timeline_cantedit));
                return tapRect;
            }
        }
        return null;
    }

    @Override
    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View childAt = parent.getChildAt(1);
        if (childAt == null) {
            return;
        }

        SparseArray<VideoMaterial> videoMaterialList = timeline.getTimelineData().getVideoMaterials();

        if (videoMaterialList == null || videoMaterialList.size() == 0) {
            return;
        }

        // Adapter position of child 1. The start of the strip is found by stepping back position -
        // 1 frame widths.
        int position = parent.getChildAdapterPosition(childAt);
        int width = timeline.getFrameWidth();
        tapRects = new ArrayList<>();
        for (int i = 0; i < videoMaterialList.size(); i++) {
            VideoMaterial videoMaterial = videoMaterialList.get(i);
            if (videoMaterial == null) {
                continue;
            }


            if (!TextUtils.isEmpty(videoMaterial.videoPath)) {
                continue;
            }

            // One frame width per 1000 time units. Example: child x 30, position 3, width 100 and
            // startTime 2500 give 30 - 200 + 250 = 80.
            int l = (int) (childAt.getX() - (position - 1) * width + videoMaterial.startTime * width / 1000);
            // The right edge is pulled in by 1dp to leave a gap between neighbouring blocks.
            RectF rectF = new RectF(l, childAt.getY(), l + (videoMaterial.endTime - videoMaterial.startTime) * width / 1000 - dpToPx(1), childAt.getY() + childAt.getHeight());
            tapRects.add(rectF);
            canvas.drawRoundRect(rectF, dpToPx(2.5f), dpToPx(2.5f), mPaint);

            /* The icon is drawn only when the block is at least half a frame wide */
            if (mBitmap == null) {
                // Decoded the first time it is needed and reused in later frames.
                mBitmap = BitmapFactory.decodeResource(parent.getContext().getResources(), AppResources.DrawableIds.icon_template_cant_edit);
            }
            // Example with width 100: a 500-unit block is 50 - 1dp wide, which is under half a
            // frame, so it gets no icon.
            if (rectF.right - rectF.left >= timeline.getFrameWidth() / 2f) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(rectF.centerX() - (float) mBitmap.getWidth() / 2f, rectF.centerY() - (float) mBitmap.getHeight() / 2f);
                canvas.drawBitmap(mBitmap, matrix, null);
            }
        }

    }

}
