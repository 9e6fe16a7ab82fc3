package com.taobao.uikit.extend.feature.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.Feature2;
import com.taobao.uikit.feature.view.TImageView;

/**
 * For a list: while it flings, the image views of its rows that carry an ImagePauseFeature are
 * paused; when scrolling stops, or a drag interrupts the fling, they are resumed. The list hands
 * its scroll events to this feature (TListView does so for features that are scroll listeners).
 */
public class ImageLoadFeature extends Feature2<AbsListView> implements AbsListView.OnScrollListener {
    private int lastState = SCROLL_STATE_IDLE;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            walk(view, true);
        } else if (scrollState == SCROLL_STATE_IDLE
                || (scrollState == SCROLL_STATE_TOUCH_SCROLL && lastState == SCROLL_STATE_FLING)) {
            walk(view, false);
        }
        lastState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private static void walk(View view, boolean pause) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), pause);
            }
        } else if (view instanceof TImageView) {
            Feature2<? super ImageView> f = ((TImageView) view).findFeature(ImagePauseFeature.class);
            if (f instanceof ImagePauseFeature) {
                if (pause) {
                    ((ImagePauseFeature) f).pause();
                } else {
                    ((ImagePauseFeature) f).resume();
                }
            }
        }
    }
}
