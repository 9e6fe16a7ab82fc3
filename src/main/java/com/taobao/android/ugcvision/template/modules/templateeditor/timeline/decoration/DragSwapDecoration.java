/*
 * Lets the user reorder video materials by dragging their thumbnails along the timeline. Each draw
 * rebuilds one hit rect per material. When selectAt hits a rect it starts a drag, stops playback
 * and vibrates; after that the touch listener intercepts and handleTouch tracks how far the finger
 * has moved sideways. While a drag is live, drawContent covers the strip and draws the other
 * thumbnails shifted into the slots they would take, with the dragged one under the finger. It
 * records old-to-new indices in swapMap, which is passed to reorderMaterials when the finger
 * lifts.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragSwapDecoration extends AbstractBaseDecoration {

    private Paint fillPaint;

    /**
     * dragOffset is the finger's x minus downX, the x where the drag began. dragIndex is the
     * dragged material, or -1 when no drag is running.
     */
    private float dragOffset, downX;
    private int dragIndex = -1;

    private List<RectF> tapRects = new ArrayList<>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> swapMap = new HashMap<>();

    public DragSwapDecoration(TimeLineController timeline) {
        super(timeline);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#2A2A2A"));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(dpToPx(1.5f));
    }

    @Override
    public RectF findDragRect(float x, float y) {
        // The touch listener only checks for null, so an empty rect during a drag keeps every
        // event going to handleTouch.
        return dragIndex < 0 ? null : new RectF();
    }

    @Override
    public RectF selectAt(float x, float y) {
        if (!isVisible()) {
            return null;
        }
        for (int i = 0; i < tapRects.size(); i++) {
            RectF tapRect = tapRects.get(i);

            if (tapRect.contains(x, y)) {
                downX = x;
                dragIndex = i;
                swapMap.clear();
                timeline.resetSelection();
                timeline.switchPlaying(false);
                vibrate();
                return tapRect;
            }
        }
        return null;
    }

    @Override
    public void handleTouch(RecyclerView rv, MotionEvent touchEvent) {
        if (touchEvent.getAction() == MotionEvent.ACTION_UP ||
                touchEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            dragOffset = 0;
            dragIndex = -1;
            rv.invalidate();
            // The map from the last drawn frame is applied. dragIndex is already -1, so the next
            // draw no longer refills the map.
            timeline.reorderMaterials(swapMap);
        } else if (touchEvent.getAction() == MotionEvent.ACTION_MOVE) {
            dragOffset = touchEvent.getX() - downX;
            rv.invalidate();
        }
    }

    @Override
    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View childAt = parent.getChildAt(1);
        if (childAt == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(childAt);

        SparseArray<VideoMaterial> videoMaterialList = timeline.getTimelineData().getVideoMaterials();

        if (videoMaterialList == null || videoMaterialList.size() <= 1) {
            return;
        }

        int width = timeline.getFrameWidth();
        tapRects.clear();
        for (int i = 0; i < videoMaterialList.size(); i++) {
            VideoMaterial videoMaterial = videoMaterialList.get(i);
            // Materials without a video still get an empty rect, so tapRects indices stay equal to
            // material indices; an empty rect never contains a point.
            if (TextUtils.isEmpty(videoMaterial.videoPath)) {
                tapRects.add(new RectF());
                continue;
            }

            int l = (int) (childAt.getX() - (position - 1) * width + videoMaterial.startTime * width / 1000);
            RectF rectF = new RectF(l, childAt.getY(), l + (videoMaterial.endTime - videoMaterial.startTime) * width / 1000, childAt.getY() + childAt.getHeight());
            tapRects.add(rectF);
        }

        int left, right;

        // Hit rects are refreshed even when no drag is running, so selectAt always sees current
        // positions.
        if (dragIndex < 0) {
            return;
        }

        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        left = 0;
        right = parent.getWidth();

        if (position == 1 && childAt.getX() > 0) {
            left = (int) childAt.getX();
        }

        View lastChild = parent.getChildAt(childCount - 2);

        if (parent.getChildAdapterPosition(lastChild) == itemCount - 2) {
            right = lastChild.getRight() + timeline.getTailOffset();
        }

        RectF rectF = new RectF(left, childAt.getY(), right, childAt.getY() + childAt.getHeight());
        canvas.drawRoundRect(rectF, dpToPx(2.5f), dpToPx(2.5f), fillPaint);


        int targetIndex = dragIndex;
        swapMap.clear();
        Bitmap activeBitmap = null;
        for (int i = 0; i < videoMaterialList.size(); i++) {
            VideoMaterial videoMaterial = videoMaterialList.get(i);
            if (TextUtils.isEmpty(videoMaterial.videoPath)) {
                continue;
            }

            Bitmap bitmap = BitmapUtils.letterbox(videoMaterial.thumbnail != null ? videoMaterial.thumbnail : videoMaterial.bitmap, width);

            if (i == dragIndex) {
                activeBitmap = bitmap;
                continue;
            }

            int drawIndex = i;
            if (Math.abs(dragOffset) >= width / 2f &&
                    (dragOffset > 0 && i > dragIndex ||
                            dragOffset < 0 && i < dragIndex)) {
                // Example with width 100 and dragIndex 2. With dragOffset 160, material 3 (160 >
                // 50) moves to 2 and material 4 (160 > 150) moves to 3, while 5 stays because it
                // needs over 250; targetIndex ends at 4. With -60, material 1 (-60 < -50) moves to
                // 2 and the target becomes 1.
                if (dragOffset < 0 && dragOffset < (i - dragIndex) * width + width / 2f) {
                    drawIndex = i + 1;
                    targetIndex--;
                } else if (dragOffset > 0 && dragOffset > (i - dragIndex) * width - width / 2f) {
                    drawIndex = i - 1;
                    targetIndex++;
                }
            }

            swapMap.put(i, drawIndex);
            // Rewritten on each pass, so after the loop it holds the final targetIndex.
            swapMap.put(dragIndex, targetIndex);

            if (bitmap != null) {
                // Slots are one frame width apart, and the slot of the dragged index is centered
                // on the touch-down point.
                canvas.drawBitmap(bitmap, downX + (drawIndex - dragIndex) * width - width / 2f, childAt.getY(), null);
            }
        }
        if (activeBitmap != null) {
            // Drawn last so it sits on top, centered under the finger.
            canvas.drawBitmap(activeBitmap, downX + dragOffset - (float) activeBitmap.getWidth() / 2f, childAt.getY(), null);
        }
    }
}
