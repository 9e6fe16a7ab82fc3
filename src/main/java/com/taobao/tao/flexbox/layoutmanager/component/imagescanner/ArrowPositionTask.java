/*
 * Places the arrow hint below a rect when run. It centers the hint horizontally on the rect and
 * sets its top 20dp below the rect's center. If the hint fits on screen, it is shown, hintAnimator
 * starts and "key_show_hint" true goes into the store; otherwise the hint is hidden.
 */
package com.taobao.tao.flexbox.layoutmanager.component.imagescanner;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.KeyValueStore;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;

/**
 * 箭头位置计算
 */
class ArrowPositionTask implements Runnable {

    final DetectView view;

    final RectF rect;

    final Context context;

    final KeyValueStore store;

    ArrowPositionTask(DetectView view, RectF rect, Context context, KeyValueStore store) {
        this.view = view;
        this.rect = rect;
        this.context = context;
        this.store = store;
    }

    @Override
    public void run() {
        // With no hint view there is nothing to place, animate or record.
        if (view.arrowHintView == null) {
            return;
        }
        int top = (int) rect.centerY() + DetectView.dip2px(20);
        // Example: a rect centerX of 540 and a 200px-wide hint give left 440, which a 1080px-wide
        // screen shows, since 0 < 440 < 880.
        int left = (int) rect.centerX() - view.arrowHintView.getWidth() / 2;
        //如果超出可视范围直接隐藏。
        if (left <= 0 || left >= DataUriDecoder.getScreenWidth(context) - view.arrowHintView.getWidth()
                || top + view.arrowHintView.getHeight() >= DataUriDecoder.getScreenHeight(context) - DetectView.dip2px(60)) {
            view.arrowHintView.setVisibility(View.GONE);
        } else {
            // The cast needs the hint's parent to supply FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.arrowHintView.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            view.arrowHintView.setLayoutParams(layoutParams);
            view.arrowHintView.setVisibility(View.VISIBLE);
            view.hintAnimator.start();
            store.put("key_show_hint", true);
        }

    }
}
