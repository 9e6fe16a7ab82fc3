/*
 * Shows its children one at a time inside a ViewAnimator and advances them on a timer.
 * onCreateView reads direction and duration from cachedAttr and builds a matching in/out slide
 * pair. onViewOrDrawableCreated starts the timer and registers with LayoutManager. startSlide and
 * stopSlide post or cancel the showNext runnable on a main-thread Handler. Visibility changes and
 * activity pause/resume drive those two methods, and forActivityPause records whether a stop
 * should be undone on resume.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多个控件轮播
 */
@Keep
public class SliderResolver extends ViewGroupResolver {

    private static final String DIRECTION_LEFT_TO_RIGHT = "left";
    private static final String DIRECTION_RIGHT_TO_LEFT = "right";
    private static final String DIRECTION_TOP_TO_BOTTOM = "top";
    private static final String DIRECTION_BOTTOM_TO_TOP = "bottom";
    private static final int ANIMATION_DURATION = 300;

    /**
     * Milliseconds between advances, falling back to 2000; each startSlide call replaces it with
     * the "interval" attribute.
     */
    int interval = 2000;
    /**
     * True only when the last stopSlide came from an activity pause, so RESUMED restarts the
     * slider only in that case.
     */
    private boolean forActivityPause;
    /**
     * Slide animation length in milliseconds. It must be set before getAnimations runs, which is
     * why onCreateView parses "duration" first.
     */
    private int duration = ANIMATION_DURATION;
    /**
     * Bound to the main looper so the posted runnables run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable showNext = new SliderAutoPlayRunnable(this);

    @Keep
    public SliderResolver(Context context) {
        super(context);
    }

    /**
     * Returns {in, out} translations measured in parent sizes; direction must be non-null. "left"
     * brings the new child in from x = -1 while the old one leaves to x = +1, and "right" mirrors
     * that. "top" enters from y = -1 and exits to y = +1. Any other value, including "bottom",
     * enters from y = +1 and exits to y = -1.
     */
    private Animation[] getAnimations(String direction) {
        Animation[] animations = new Animation[2];
        if (direction.equals(DIRECTION_LEFT_TO_RIGHT)) {
            animations[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
            animations[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);

        } else if (direction.equals(DIRECTION_RIGHT_TO_LEFT)) {
            animations[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
            animations[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);

        } else if (direction.equals(DIRECTION_TOP_TO_BOTTOM)) {
            animations[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0);
            animations[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);

        } else {
            animations[0] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
            animations[1] = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1);
        }

        // Both halves share one duration and one deceleration so the incoming and outgoing views
        // move in step.
        animations[0].setDuration(duration);
        animations[1].setDuration(duration);

        animations[0].setInterpolator(new DecelerateInterpolator(1.2f));
        animations[1].setInterpolator(new DecelerateInterpolator(1.2f));
        return animations;
    }

    @Override
    public int addChild(BaseViewResolver parent, BaseViewResolver child) {
        int i = super.addChild(parent, child);
        return i;
    }

    /**
     * Adds one to super's result for each child in the list, so with super returning 3 and two
     * children the result is 5.
     */
    @Override
    public int addChild(BaseViewResolver parent, ArrayList<BaseViewResolver> children) {
        int i = super.addChild(parent, children);
        for (BaseViewResolver child : children) {
            i++;
        }
        return i;
    }

    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    protected void layoutExtra() {
        // Starts at index 1, so the first child is not laid out here.
        for (int i = 1; i < children.size(); i++) {
            children.get(i).layout();
        }
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }

    @Override
    public void onActivityStateChanged(LayoutManager.ActivityStatus status) {
        // Resume restarts the timer only if a pause stopped it; a slider stopped because it was
        // hidden stays stopped.
        if (status == LayoutManager.ActivityStatus.RESUMED) {
            if (forActivityPause) {
                startSlide();
            }
        } else if (status == LayoutManager.ActivityStatus.PAUSED) {
            stopSlide(true);
            // The context must be an Activity for this cast. When that activity is finishing, a
            // SliderRefreshRunnable is posted to the main handler.
            if(((Activity)context).isFinishing()) {
                handler.post(new SliderRefreshRunnable(this));
            }

        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public View onCreateView() {
        ViewAnimator viewAnimator = new ViewAnimator(context);
        // The first child appears without the in-animation; only later switches slide.
        viewAnimator.setAnimateFirstView(false);
        // With no cachedAttr or no "direction" entry, the slider moves bottom to top.
        String direction = DIRECTION_BOTTOM_TO_TOP;
        if (cachedAttr != null) {
            String s = cachedAttr.getString("direction");
            if (s != null) {
                direction = s;
            }
            s = cachedAttr.getString("duration");
            if(s != null) {
                // An unparsable value falls back to the 300 ms default.
                duration = LayoutUtils.parseInt(s, ANIMATION_DURATION);
            }
        }
        Animation[] animations = getAnimations(direction);
        viewAnimator.setInAnimation(animations[0]);
        viewAnimator.setOutAnimation(animations[1]);
        return viewAnimator;
    }

    @Override
    protected void onViewOrDrawableCreated() {
        super.onViewOrDrawableCreated();
        startSlide();
        // Paired with unregisterResolver when the view is hidden.
        LayoutManager.registerResolver(this);
    }

    @Override
    protected void onVisibilityChanged(boolean visible, int oldVisibility) {
        ((ViewAnimator) getView()).setDisplayedChild(0);
        if (visible) {
            startSlide();
            LayoutManager.registerResolver(this);
        } else {
            // Passing false means a later activity resume will not restart a slider that was
            // hidden.
            stopSlide(false);
            LayoutManager.unregisterResolver(this);
        }
        super.onVisibilityChanged(visible, oldVisibility);
    }

    @Override
    public void removeChild(BaseViewResolver child) {
        super.removeChild(child);
        // Also detaches the child's layout node from this node; -1 means it was not attached.
        int index = node.indexOf(child.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }

    public void startSlide() {
        // With fewer than two children there is nothing to rotate, so no timer is posted.
        if (children != null && children.size() < 2) {
            return;
        }

        HashMap attrs = getAttrs();
        int delay = 0;
        if(attrs != null) {
            // Both values are re-read on each call; with interval 3000 and delay 500, the first
            // advance fires after 3500 ms.
            interval = LayoutUtils.parseInt(attrs.get("interval"), 2000);
            delay = LayoutUtils.parseInt(attrs.get("delay"), 0);
        }
        // Removing first means repeated startSlide calls do not queue extra advances.
        handler.removeCallbacks(showNext);
        handler.postDelayed(showNext, interval + delay);
    }

    public void stopSlide(boolean forActivityPause) {
        // Cancels any pending advance; the flag decides whether the next RESUMED restarts it.
        handler.removeCallbacks(showNext);
        this.forActivityPause = forActivityPause;
    }

    @Override
    public void trackExposureEvent() {
        // Children are indexed by the animator's displayed position, so their order must match the
        // view's child order.
        int displayedChild = ((ViewAnimator) getView()).getDisplayedChild();
        children.get(displayedChild).trackExposureEvent();
    }
}
