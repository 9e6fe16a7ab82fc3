/*
 * A FrameLayout that takes every touch for itself except touches landing on the media player's
 * controller layout. Child views therefore only receive touches inside the playback controls, and
 * onTouchEvent consumes everything else.
 */
package com.taobao.qui.media.preview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;

public class InterceptFrameLayout extends FrameLayout {

    public InterceptFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 判断是否点击在控制器上，如果是则不拦截事件，让子View自己处理。否则都拦截事件
        View controllerLayout = findViewById(QuiResources.id.mediaplay_controller_layout);
        // With no controller view found, for example before any player view is added, every touch
        // is intercepted.
        if (controllerLayout != null) {
            int[] location = new int[2];
            controllerLayout.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            // Both sides use screen coordinates (raw touch position and getLocationOnScreen), so
            // nesting offsets do not matter, and the edges count as inside. For a controller at
            // left 0, top 1500, size 1080x200, a touch at rawY 1600 passes to the children, while
            // one at rawY 1400 is intercepted.
            if (event.getRawX() >= left && event.getRawX() <= left + controllerLayout.getWidth() && event.getRawY() >= top && event.getRawY() <= top + controllerLayout.getHeight()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every intercepted event, including ACTION_DOWN, so the rest of
        // each gesture is delivered here.
        return true;
    }
}
