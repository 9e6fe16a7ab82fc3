/*
 * Scroll listener tied to an inner view, which it casts to TNodeRecyclerView; only the
 * state-change callback does anything.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.module.element.ScrollChangeListener;

class NestScrollListener implements ScrollChangeListener {

    final TNodeNestScrollView scrollView;
    final View target;

    NestScrollListener(TNodeNestScrollView obj,View o){
        this.scrollView = obj;
        this.target = o;
    }


    @Override
    public void onNestScroll(int scrollX, int scrollY, int deltaX, int deltaY) {

    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only state 0 is handled, the same value the idle tasks send when scrolling stops.
        if(state == 0){
            // inner list reached its top: hand the remaining velocity to the outer scroll view
            if (!((TNodeRecyclerView)target).canScrollVertically(-1)) {
                // computeScrollOffset advances the outer scroller first, so getCurrVelocity reads
                // the current speed; its negation is passed to fling.
                scrollView.scroller.computeScrollOffset();
                scrollView.fling((int)-scrollView.scroller.getCurrVelocity());
            }
            // A ScheduledTargetRunnable holding this listener is posted through LayoutUtils for
            // every state 0, whether or not a fling was started.
            LayoutUtils.post(new ScheduledTargetRunnable(this));
        }
    }

    @Override
    public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }
}
