// Stand-in for outside code: the UI kit's round image feature, written from its callers.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.DrawCallbacks;

/** Shows an image view's picture in a circle. */
public class k extends Feature2<ImageView> implements DrawCallbacks {
    private final Path clip = new Path();
    private int saveCount;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void beforeDraw(Canvas canvas) {
    }

    @Override
    public void afterDraw(Canvas canvas) {
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {
        ImageView host = getHost();
        saveCount = canvas.save();
        if (host != null) {
            float w = host.getWidth();
            float h = host.getHeight();
            clip.reset();
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }
}
