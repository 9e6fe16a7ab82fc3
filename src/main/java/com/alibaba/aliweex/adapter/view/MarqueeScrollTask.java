/*
 * Scrolls a marquee's content up one pixel per run, reposting itself through its Marquee owner.
 * When a whole item height has scrolled past, it pauses by setting isStop and sending handler
 * message 1 after intervalTime. It also moves the top child to the end with a new top margin, so
 * the content keeps looping. The task reads and changes the owner's scroll and counter fields.
 */
package com.alibaba.aliweex.adapter.view;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Implement the scrolling content of the marquee<br/>
 *
 */
class MarqueeScrollTask implements Runnable {
    final Marquee owner;
    MarqueeScrollTask(Marquee owner) {
        this.owner = owner;
    }

    public void run() {
        // Without children or a known height the task does not repost, so scrolling stops; the
        // height check also keeps the divisions below from using zero.
        if (owner.contentLayout.getChildCount()>0 && owner.viewHeight!=0) {
            // When autoPlay is set, this run only clears it and waits delayTime before the first
            // scroll step.
            if (!owner.autoPlay ) {
                if (!owner.isStop) {
                    owner.scrollOffset++;
                    owner.contentLayout.scrollTo(0, owner.scrollOffset);
                    // The remainder is zero exactly when a whole multiple of viewHeight has been
                    // scrolled.
                    if (owner.contentLayout.getScrollY() % owner.viewHeight == 0) {
                        if (owner.handler!=null) {
                            owner.isStop = true;
                            owner.handler.sendEmptyMessageDelayed(1, owner.intervalTime);
                            // move the first child to the end so the content loops
                            View view = owner.contentLayout.getChildAt(0);
                            owner.contentLayout.removeViewAt(0);
                            ++owner.startTime;
                            // The counter time goes up once per full pass over viewList.
                            if (owner.startTime % owner.viewList.size() == 0) {
                                ++owner.time;
                            }

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    view.getMeasuredWidth(), view.getMeasuredHeight());
                            // With three views, if time was 0 and startTime reaches 3, time
                            // becomes 1 and the margin is viewHeight * (0 - 1 + 3), two item
                            // heights.
                            layoutParams.setMargins(0, (int) (owner.viewHeight * (owner.startTime %
                                    owner.viewList.size() - 1 + owner.time * owner.viewList.size())), 0, 0);
                            view.setLayoutParams(layoutParams);

                            owner.contentLayout.addView(view);
                        }
                    }
                    // Spreads one item height over durationTime: with durationTime 500 and
                    // viewHeight 50, each step waits 10.
                    owner.postDelayedTask(this, owner.durationTime / owner.viewHeight);
                } else {
                    // While paused it keeps reposting itself with no delay until isStop is
                    // cleared.
                    owner.postTask(this);
                }
            } else {
                owner.autoPlay = false;
                owner.postDelayedTask(this, owner.delayTime);
            }
        }
    }
}
