/*
 * Shows a tooltip bubble beside an anchor view inside the hosting activity, without a separate
 * window. show inflates a layout holding the content view and a pointer triangle, then wraps it in
 * a full-size FrameLayout added to the activity's content FrameLayout. It positions the bubble
 * through margins from computeLayoutParams and runs a 300 ms fade-and-scale-in. hide fades the
 * bubble out through the HideAnimationFactory, after which the package's listener and runnable
 * classes notify BubbleListeners and remove the wrapper. The showing flag blocks a new show until
 * hide is called, and a main-thread Handler carries the optional auto-dismiss timer.
 */
package com.taobao.tixel.magicwand.common.view.bubble;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.util.e;
import android.taobao.windvane.util.o;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.image.util.Utils;
import com.taobao.tixel.magicwand.R;

import java.util.ArrayList;
import java.util.List;

public class BubblePopup {

    private Context context;

    /**
     * The activity's content view, or null when that is not a FrameLayout, in which case show
     * always rejects.
     */
    FrameLayout rootLayout;

    private Context anchorContext;

    /**
     * Main-looper handler for the auto-dismiss timer; hide clears all its pending messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable timeoutTask = new DismissRunnable(this);

    View bubbleView;

    private HideAnimationFactory hideAnimation = new DefaultHideAnimation(this);

    /**
     * True from an accepted show until hide starts; it guards both methods against repeat calls.
     */
    private boolean showing;

    /**
     * When set, the close button calls this instead of hiding the popup.
     */
    View.OnClickListener clickListener;

    /**
     * Full-size wrapper around bubbleView inside rootLayout; it is removed only after the hide
     * animation ends.
     */
    FrameLayout container;

    /**
     * Stays true until the hide animation ends, so it outlives showing during the fade.
     */
    boolean visible;

    List<BubbleListener> listeners = new ArrayList<>();

    /**
     * The animator now running, or null once the show or hide animation has ended.
     */
    Animator currentAnimator = null;


    public BubblePopup(@NonNull Context context) {
        this.context = context;
        // Casts context to Activity, so any other context type throws here.
        View content = ((Activity) context).findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            rootLayout = ((FrameLayout) content);
        }
    }

    private FrameLayout.LayoutParams computeLayoutParams(BubbleOptions options) {

        View anchor = options.anchorView;

        // Measures bubbleView with no size limits to get its natural width and height. The content
        // view must already be added, which show does before calling this.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bubbleView.measure(spec, spec2);
        int height1 = bubbleView.getMeasuredHeight();
        int width2 = bubbleView.getMeasuredWidth();

        int[] location = new int[2];
        // These are screen coordinates, so the status bar height is subtracted below unless the
        // window's status bar is translucent.
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int w = anchor.getWidth();
        int h = anchor.getHeight();

        ImageView view2 = bubbleView.findViewById(R.id.iv_triangle);
        // Tints the triangle to the bubble colour.
        view2.setColorFilter(options.backgroundColor);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                View.MeasureSpec.makeMeasureSpec(width2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height1, View.MeasureSpec.EXACTLY));

        FrameLayout view3 = bubbleView.findViewById(R.id.fl_bubble);

        int screenWidth = o.getScreenWidth();
        int flags = ((Activity) anchor.getContext()).getWindow().getAttributes().flags;
        // With a translucent status bar the content starts at the top of the screen.
        boolean translucentStatus = ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (options.position == BubbleOptions.POSITION_RIGHT) {
            // Right position: the left edge is screenWidth minus the bubble and anchor widths plus
            // e.dip2px(offsetX). The y value centres the bubble vertically on the anchor.
            int x2 = screenWidth - width2 - w + e.dip2px(options.offsetX);
            int y2 = y + h / 2 - height1 / 2 - (translucentStatus ? 0 : Utils.getStatusBarHeight(context));

            GradientDrawable drawable = new GradientDrawable();
            int radius = e.dip2px(options.cornerRadius);
            // Same radius on all four corners; the array holds x and y radii for top-left,
            // top-right, bottom-right and bottom-left.
            drawable.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius
                    , radius, radius});
            drawable.setColor(options.backgroundColor);
            view3.setBackground(drawable);

            params.setMargins(x2, y2, 0, 0);
        } else if (options.position == BubbleOptions.POSITION_TOP) {
            // Top position: x2 is the anchor's horizontal centre and x3 the bubble's left edge,
            // centred on x2 but kept at least e.dip2px(15) from the left. For an anchor at x 100
            // with width 40 and a 200-wide bubble, x2 is 120 and x3 is 20, unless e.dip2px(15) is
            // larger.
            int x2 = x + w / 2;
            int x3 = Math.max(x2 - width2 / 2, e.dip2px(15));
            // Puts the bubble's bottom on the anchor's top, then shifts it by offsetY as given.
            int y2 = y - height1 - (translucentStatus ? 0 : Utils.getStatusBarHeight(context)) + options.offsetY;

            int bottomLeftCircle;
            // Half the minimum height. show sets that height to twice e.dip2px(cornerRadius), so
            // this is the corner radius in pixels.
            int ww = view3.getMinimumHeight() / 2;
            // When the anchor centre is so near the left edge that the rounded corner would cross
            // the triangle's left edge (8 dp left of the centre), the bubble is pinned to x = 0.
            // The radius of that corner becomes the room left beside the triangle.
            if (x3 + ww > x2 - e.dip2px(8)) {
                bottomLeftCircle = Math.min(ww, x2 - e.dip2px(8));
                x3 = 0;
            } else {
                bottomLeftCircle = ww;
            }

            GradientDrawable drawable = new GradientDrawable();
            // Only the bottom-left corner, beside the downward triangle, may be smaller.
            drawable.setCornerRadii(new float[] {ww, ww, ww, ww, ww, ww, bottomLeftCircle, bottomLeftCircle});
            drawable.setColor(options.backgroundColor);
            view3.setBackground(drawable);

            // Shifts the bubble left when it would pass the right screen edge, leaving
            // e.dip2px(15) free.
            if (x3 + width2 > screenWidth) {
                x3 = Math.min(x3, screenWidth - width2 - e.dip2px(15));
            }

            // Left margin of the triangle inside the bubble. It puts the triangle's left edge
            // e.dip2px(8) left of the anchor centre, whatever value x3 ended with.
            int margin = x2 - x3 - e.dip2px(8);


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view2.getLayoutParams();
            params1.setMargins(margin, 0, 0, 0);
            view2.setLayoutParams(params1);

            params.setMargins(x3, y2, 0, 0);
        } else if (options.position == BubbleOptions.POSITION_BOTTOM) {
            int x2 = x + w / 2;
            int x3 = Math.max(x2 - width2 / 2, e.dip2px(15));
            // The bottom position mirrors the top one: the bubble starts at the anchor's bottom
            // edge, and the reduced corner is the top-left, beside the upward triangle.
            int y2 = y + h - (translucentStatus ? 0 : Utils.getStatusBarHeight(context)) + options.offsetY;

            int topLeftCircle;
            int ww = view3.getMinimumHeight() / 2;
            if (x3 + ww > x2 - e.dip2px(8)) {
                topLeftCircle = Math.min(ww, x2 - e.dip2px(8));
                x3 = 0;
            } else {
                topLeftCircle = ww;
            }

            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadii(new float[] {topLeftCircle, topLeftCircle, ww, ww, ww, ww, ww, ww});
            drawable.setColor(options.backgroundColor);
            view3.setBackground(drawable);

            if (x3 + width2 > screenWidth) {
                x3 = Math.min(x3, screenWidth - width2 - e.dip2px(15));
            }

            int margin = x2 - x3 - e.dip2px(8);


            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view2.getLayoutParams();
            params1.setMargins(margin, 0, 0, 0);
            view2.setLayoutParams(params1);

            params.setMargins(x3, y2, 0, 0);
        }

        if (options.centered) {
            // Centres the bubble horizontally on the screen and keeps its top; the triangle margin
            // set above is not recomputed.
            params.setMargins((screenWidth - width2) / 2, params.topMargin, params.rightMargin, params.bottomMargin);
        }

        return params;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show(BubbleOptions options) {
        // Every rejection, including null options, a null anchor or a missing rootLayout, is
        // reported to listeners as onAlreadyShowing.
        if (showing || anchorContext != null || rootLayout == null
                || (options == null || options.anchorView == null)) {
            for (BubbleListener listener : listeners) {
                listener.onAlreadyShowing(this);
            }
            return;
        }

        showing = true;
        visible = true;
        Context context = options.anchorView.getContext();
        int layId = 0;
        // A bubble above the anchor points down, a bubble below it points up.
        if (options.position == BubbleOptions.POSITION_TOP) {
            layId = R.layout.layout_bubble_common_container_bottom;
        } else if (options.position == BubbleOptions.POSITION_BOTTOM) {
            layId = R.layout.layout_bubble_common_container_top;
        } else if (options.position == BubbleOptions.POSITION_RIGHT) {
            layId = R.layout.layout_bubble_common_container_right;
        } else {
            // Any other position uses the top-position layout.
            layId = R.layout.layout_bubble_common_container_bottom;
        }
        bubbleView = LayoutInflater.from(context).inflate(layId, rootLayout,false);
        FrameLayout frameLayout = bubbleView.findViewById(R.id.fl_bubble);

        if (options.showCloseButton) {
            View layout = bubbleView.findViewById(R.id.ll_bubble);
            int paddingLeftRight = e.dip2px(12);
            // Despite the variable's name, the padding goes on the top and right sides, making
            // room for the close button.
            layout.setPadding(0, paddingLeftRight, paddingLeftRight, 0);

            View view = bubbleView.findViewById(R.id.im_bubble_close);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new CloseClickListener(this));
        }
        if (!options.showTriangle) {
            // INVISIBLE keeps the triangle's space, so size and placement match the case where it
            // is shown.
            bubbleView.findViewById(R.id.iv_triangle).setVisibility(View.INVISIBLE);
        }

        // Gives the bubble a height of at least twice the corner radius, which computeLayoutParams
        // halves to get that radius.
        frameLayout.setMinimumHeight(e.dip2px(options.cornerRadius) * 2);
        frameLayout.addView(options.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        container = new FrameLayout(context);
        // Clipping is turned off on the wrapper and on the root so the bubble may draw outside
        // their bounds.
        container.setClipChildren(false);
        container.addView(bubbleView, computeLayoutParams(options));

        rootLayout.setClipChildren(false);
        rootLayout.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PropertyValuesHolder paramsHolder1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder paramsHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder paramsHolder3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        // Fades and scales the bubble in from nothing over 300 ms; ShowAnimatorListener sends
        // onShown when it ends.
        ObjectAnimator showAnim = ObjectAnimator.ofPropertyValuesHolder(bubbleView, paramsHolder1, paramsHolder2, paramsHolder3);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setDuration(300);
        showAnim.addListener(new ShowAnimatorListener(this));
        showAnim.start();
        currentAnimator = showAnim;

        if (options.dismissOnTouch) {
            // Any touch on the full-size wrapper hides the popup.
            container.setOnTouchListener(new TouchDismissListener(this));
        }
        // A delay of zero or less, the default, or Long.MAX_VALUE sets no timer. Otherwise
        // DismissRunnable reports onTimeout and then hides the popup.
        if (options.autoDismissDelay > 0 && options.autoDismissDelay != Long.MAX_VALUE) {
            mHandler.postDelayed(timeoutTask, options.autoDismissDelay);
        }
    }

    public void hide() {
        // Returns at once when not showing, so repeated touches, or a timeout after a close, do
        // nothing.
        if (!showing) {
            return;
        }
        showing = false;
        // The factory returns an unstarted animator. When it ends, HideAnimatorListener sets the
        // bubble GONE, notifies listeners and removes the wrapper.
        ObjectAnimator hideAnim = hideAnimation.createHideAnimator(bubbleView);
        hideAnim.start();
        currentAnimator = hideAnim;
        hideAnim.addListener(new HideAnimatorListener(this));
        // Cancels the pending timeout along with anything else posted to mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Settings for one show call; each setter returns this so calls can be chained. Defaults are a
     * white background, top position, a visible triangle, dismiss on touch and no timeout.
     */
    public static class BubbleOptions {

        View anchorView;

        int backgroundColor = Color.WHITE;

        int position = POSITION_TOP;

        View contentView;

        long autoDismissDelay;

        int priority = 300;

        boolean showCloseButton = false;

        boolean showTriangle = true;

        boolean dismissOnTouch = true;

        boolean centered = false;

        /**
         * cornerRadius and offsetX go through e.dip2px before use, while offsetY is added to the
         * pixel position as given.
         */
        int cornerRadius;

        int offsetY;

        int offsetX;

        private static final int POSITION_TOP = 0;
        private static final int POSITION_RIGHT = 1;
        private static final int POSITION_BOTTOM = 2;

        public BubbleOptions setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public BubbleOptions setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public BubbleOptions setAutoDismissDelay(long autoDismissDelay) {
            this.autoDismissDelay = autoDismissDelay;
            return this;
        }

        public BubbleOptions setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public BubbleOptions setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public BubbleOptions setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public BubbleOptions setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BubbleOptions setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

    }

    /**
     * hide starts the returned animator itself and then attaches HideAnimatorListener to it.
     */
    public interface HideAnimationFactory {

        ObjectAnimator createHideAnimator(View popupView);
    }

    /**
     * Each event goes to the listeners in list order. A timeout sends onTimeout before calling
     * hide, so onHidden follows once the fade ends.
     */
    public interface BubbleListener {

        /**
         * Called on shown.
         *
         * @param popup Bubble popup that emits event.
         */
        void onShown(BubblePopup popup);

        /**
         * Called when a show request is rejected, e.g. while a popup is already showing.
         *
         * @param popup Bubble popup that emits event.
         */
        void onAlreadyShowing(BubblePopup popup);

        /**
         * Called on hidden.
         *
         * @param popup Bubble popup that emits event.
         */
        void onHidden(BubblePopup popup);

        /**
         * Called on timeout.
         *
         * @param popup Bubble popup that emits event.
         */
        void onTimeout(BubblePopup popup);

    }
}
