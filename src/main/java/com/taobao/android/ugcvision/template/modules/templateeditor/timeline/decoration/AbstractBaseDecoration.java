/*
 * Base for the timeline's RecyclerView item decorations. The final getItemOffsets and onDrawOver
 * hand off to the applyItemOffsets and drawContent hooks, and isVisible gates drawing, so a
 * subclass draws only while it is shown and has its selection cleared once when it hides. The
 * nested touch listener sends touches through a DecorationCallback, which reports a live drag, a
 * tapped block or a long press. Subclasses override the no-op methods of the same names here to
 * supply hit rects and touch handling.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;

public abstract class AbstractBaseDecoration extends RecyclerView.ItemDecoration {

    protected TimeLineController timeline;
    protected Context mContext;

    private Vibrator vibrator;

    public AbstractBaseDecoration(TimeLineController timeline) {
        this.timeline = timeline;
        mContext = timeline.getContext();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static class DecorationTouchListener implements RecyclerView.OnItemTouchListener {
        private DecorationCallback callback;
        private GestureDetector gestureDetector;

        public DecorationTouchListener(Context context, DecorationCallback callback) {
            this.callback = callback;
            this.gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Any non-null rect means a drag is in progress, so returning true makes the
            // RecyclerView send this event and the ones after it to onTouchEvent instead of
            // scrolling.
            if (callback.findDragRect(e.getX(), e.getY()) != null) {
                return true;
            }
            // Events still pass through the detector so it can recognise taps and long presses; it
            // returns true only when a listener method below does.
            return gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            callback.handleTouch(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // findTappedRect may select a block or show a message as it runs. A hit makes the
                // tap be intercepted.
                return callback.findTappedRect(event.getX(), event.getY()) != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are always consumed, so they never reach the item views.
                return true;
            }


            @Override
            public void onLongPress(MotionEvent event) {
                callback.onLongPressAt(event.getX(), event.getY());
            }
        }
    }

    public interface DecorationCallback {
        RectF findTappedRect(float x, float y);
        RectF findDragRect(float x, float y);

        void onLongPressAt(float x, float y);

        void handleTouch(RecyclerView rv, MotionEvent e);
    }

    public RectF findTappedRect(float x, float y) {
        return null;
    }

    public RectF findDragRect(float x, float y) {
        return null;
    }

    public RectF selectAt(float x, float y) {
        return null;
    }

    public void clearSelection() {

    }

    public void onItemSelected(int mode, int index) {

    }

    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

    }

    public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    public void handleTouch(RecyclerView rv, MotionEvent touchEvent) {

    }

    protected int dpToPx(float dp) {
        return ScreenUtils2.dp2px(timeline.getContext(), dp);
    }

    protected boolean isVisible() {
        return true;
    }

    public void vibrate() {
        if(vibrator != null) {
            // A short 50 ms buzz for feedback; it does nothing when no vibrator was found.
            vibrator.vibrate(50);
        }
    }

    /**
     * True means the selection was already cleared after the decoration became hidden; each
     * visible draw resets it to false, so the next hide clears the selection again.
     */
    private boolean isVisible;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        applyItemOffsets(outRect, view, parent, state);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        // Example: a visible draw sets the flag to false. On the first hidden frame the flag
        // becomes true and clearSelection runs, and later hidden frames skip that step.
        if (!isVisible()) {
            // Clear the selection once when the decoration becomes hidden
            if (!isVisible) {
                isVisible = true;
                clearSelection();
            }
        } else {
            drawContent(canvas, parent, state);
            isVisible = false;
        }
    }
}
