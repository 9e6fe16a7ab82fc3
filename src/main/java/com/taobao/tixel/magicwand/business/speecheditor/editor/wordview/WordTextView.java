/*
 * Text chip for one word. WordStateDrawer paints the outline and selection fill beneath the text,
 * and refresh colours the text by state. The view also reports horizontal drags: ACTION_DOWN
 * records x, and each later move more than half the view width away calls the listener. Every
 * other action clears the tracking. Events always pass on to super, so normal click handling still
 * works.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.wordview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class WordTextView extends AppCompatTextView implements WordStateView {

    private WordStateDrawer drawer;
    private boolean touchDown;
    private float mLastX;
    private TouchMoveListener touchListener;

    public WordTextView(Context context) {
        super(context);
        initData();
    }


    private void initData() {
        drawer = new WordStateDrawer(this);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawer.onDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                mLastX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!touchDown) {
                    break;
                }
                float moveX = event.getX();
                // The listener fires on every move event past the threshold, not once per gesture.
                // Integer division sets the threshold: a width of 41 gives 20, so a 21 px move
                // triggers.
                if (Math.abs(moveX - mLastX) > getMeasuredWidth() / 2) {
                    if (touchListener != null) {
                        touchListener.onTouchMoveStart();
                    }
                }
                break;
            // Up, cancel and any other action end tracking, so moves without a fresh down are
            // ignored.
            default:
                touchDown = false;
                mLastX = 0;
        }

        return super.onTouchEvent(event);
    }

    public void setOnTouchExtensionListener(TouchMoveListener listener) {
        touchListener = listener;
    }

    @Override
    public void refresh() {
        drawer.refresh();
        int color = 0;
        // Current is checked before selected, matching EmptyWordView.
        if (drawer.isCurrent()) {
            color = ThemeConstants.colorC2DCFF;
        } else if (drawer.isSelected()) {
            color = ThemeConstants.color1E202B;
        } else {
            color = ThemeConstants.color556983;
        }
        setTextColor(color);
        invalidate();
    }

    @Override
    public void setCurrent(boolean isCurrent) {
        drawer.setCurrent(isCurrent);
    }

    @Override
    public void setSelect(boolean isSelect) {
        drawer.setSelect(isSelect);
    }

    /**
     * Receives drags that start on a word chip.
     */
    public interface TouchMoveListener {
        void onTouchMoveStart();
    }
}
