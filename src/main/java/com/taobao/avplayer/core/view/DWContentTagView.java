/*
 * Builds a content tag from a pulsing anchor dot and a shimmer row that holds the tag text and an
 * icon, laid out from the left or right edge. The overridden setVisibility drives it: VISIBLE runs
 * show, which fades in the anchor and text and slides the text, and then applies the visibility.
 * Any other value runs hide, which stops the pulse and fades and slides both parts out, but leaves
 * this view's own visibility as it was; superSetVisibility offers a direct path that applies a
 * value. destroy releases the anchor's animations and the shimmer view.
 */
package com.taobao.avplayer.core.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.avplayer.utils.AppHolder;
import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.res.R;

/**
 * 标签view。
 */
public class DWContentTagView extends FrameLayout {
    public enum TagOrientation {
        LEFT, RIGHT
    }

    /**
     * Chosen once in the constructor; RIGHT mirrors the gravity, margin and slide direction for
     * both the anchor and the text.
     */
    private TagOrientation orientation = TagOrientation.LEFT;//default direction is left.

    DWAnchorView anchorView;
    private DWTagTextView tagTextView;
    ShimmerFrameLayout shimmerView;
    private ImageView iconView;

    public DWContentTagView(Context context, TagOrientation orientation) {
        super(context);
        // init reads orientation, so it is assigned before init runs.
        this.orientation = orientation;
        init();
    }

    /**
     * Applies the visibility directly, bypassing the animated {@link #setVisibility(int)}.
     */
    void superSetVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private void init() {
        //anchor point view
        anchorView = new DWAnchorView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // With RIGHT the anchor sits at the right edge; otherwise FrameLayout places it at the
        // left.
        if (orientation == TagOrientation.RIGHT) {
            layoutParams.gravity |= Gravity.RIGHT;
        }
        anchorView.setLayoutParams(layoutParams);
        //text view
        ViewGroup v = (ViewGroup)LayoutInflater.from(AppHolder.sApplication).inflate(R.layout.dw_tag_text_layout, this);
        shimmerView = (ShimmerFrameLayout)v.findViewById(R.id.dw_tag_shimmer);
        shimmerView.setBaseAlpha(0.6f);
        tagTextView = (DWTagTextView)v.findViewById(R.id.dw_tag_text);
        iconView = (ImageView) v.findViewById(R.id.dw_addcart_icon);
        // The row is 22dp tall and offset 34dp from the anchor's side, beyond the anchor's 24dp
        // minimum width at the default 4dp radius.
        LayoutParams shimmerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getContext(), 22));
        shimmerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (orientation == TagOrientation.RIGHT) {
            shimmerLayoutParams.gravity |= Gravity.RIGHT;
            shimmerLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 34);
        } else {
            shimmerLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 34);
        }
        shimmerView.setLayoutParams(shimmerLayoutParams);

        // The 18dp text with a 1dp top margin is centered in the 22dp shimmer row; these
        // LinearLayout params assume the text view sits in a LinearLayout.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(getContext(), 18));
        textViewLayoutParams.gravity = Gravity.CENTER;
        textViewLayoutParams.setMargins(0, DisplayUtils.dip2px(getContext(), 1), 0, 0);
        tagTextView.setLayoutParams(textViewLayoutParams);
        tagTextView.setGravity(Gravity.CENTER);

        // Each fade animator carries its own listener; all six animators last 1000 ms, so the
        // parts of show or hide finish together.
        anchorFadeIn = ObjectAnimator.ofFloat(anchorView, "alpha", 0.f, 1.f);
        anchorFadeIn.setDuration(1000);
        anchorFadeIn.addListener(new AnchorFadeInListener(this));
        anchorFadeOut = ObjectAnimator.ofFloat(anchorView, "alpha", 1.f, 0.f);
        anchorFadeOut.setDuration(1000);
        anchorFadeOut.addListener(new AnchorFadeOutListener(this));
        // A single-value ofFloat animates from the current translationX, so in LEFT slide-in moves
        // toward -10dp and slide-out toward +10dp; RIGHT mirrors both.
        if (orientation == TagOrientation.RIGHT) {
            tagSlideIn = ObjectAnimator.ofFloat(shimmerView, "translationX", DisplayUtils.dip2px(getContext(), 10));
            tagSlideOut = ObjectAnimator.ofFloat(shimmerView, "translationX", -DisplayUtils.dip2px(getContext(), 10));
        } else {
            tagSlideIn = ObjectAnimator.ofFloat(shimmerView, "translationX", -DisplayUtils.dip2px(getContext(), 10));
            tagSlideOut = ObjectAnimator.ofFloat(shimmerView, "translationX", DisplayUtils.dip2px(getContext(), 10));
        }
        tagSlideIn.setDuration(1000);
        tagSlideOut.setDuration(1000);

        shimmerFadeIn = ObjectAnimator.ofFloat(shimmerView, "alpha", 0.f, 1.f);
        shimmerFadeIn.setDuration(1000);
        shimmerFadeIn.addListener(new TagFadeInListener(this));

        shimmerFadeOut = ObjectAnimator.ofFloat(shimmerView, "alpha", 1.f, 0.f);
        shimmerFadeOut.setDuration(1000);
        shimmerFadeOut.addListener(new TagFadeOutListener(this));

        // Both parts start hidden to match mVisibility, and show makes them visible before fading
        // them in.
        shimmerView.setVisibility(View.INVISIBLE);
        anchorView.setVisibility(View.INVISIBLE);
        // Added after inflation, so the anchor is the last child and draws above the text row.
        addView(anchorView);
    }

    private ObjectAnimator anchorFadeIn;
    private ObjectAnimator anchorFadeOut;
    private ObjectAnimator tagSlideIn;
    private ObjectAnimator tagSlideOut;
    private ObjectAnimator shimmerFadeIn;
    private ObjectAnimator shimmerFadeOut;

    /**
     * Holds the last value passed to setVisibility.
     */
    int mVisibility = View.INVISIBLE;

    private void show() {
        // The minimum width is 54dp plus the text width; for example, 108px + 100px = 208px at
        // density 2. getWidth is 0 until the text view has been laid out.
        setMinimumWidth(DisplayUtils.dip2px(getContext(), 54) + tagTextView.getWidth());
        anchorView.setVisibility(View.VISIBLE);
        shimmerView.setVisibility(View.VISIBLE);
        anchorFadeIn.start();
        shimmerFadeIn.start();
        tagSlideIn.start();
        // ShowCompleteRunnable is posted to this view's queue 20 ms after the animations start.
        postDelayed(new ShowCompleteRunnable(this), 20);
    }

    private void hide() {
        // Stopping the pulse first ends its rings at alpha 0, so only the dot is left to fade out.
        anchorView.stop();
        anchorFadeOut.start();
        shimmerFadeOut.start();
        tagSlideOut.start();
        shimmerView.stopShimmerAnimation();
    }

    public void destroy() {
        anchorView.clearAnimation();
        anchorView.destroy();
        // The shimmer view is released only if it was found at inflation.
        if (shimmerView != null) {
            shimmerView.destory();
        }
    }

    public void setIconOnClickListener(OnClickListener clickListener) {
        if (null != iconView) {
            iconView.setOnClickListener(clickListener);
        }
    }

    public void setText(String text) {
        tagTextView.setText(text);
    }

    public void setTextOnClickListener(OnClickListener clickListener) {
        if (null != tagTextView) {
            tagTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * Set the visibility state of this view.
     *
     * @param visibility One of {@link #VISIBLE}, {@link #INVISIBLE}, or {@link #GONE}.
     */
    @Override
    public void setVisibility(int visibility) {
        // VISIBLE runs show and then applies the visibility so the view appears as the animations
        // begin; other values only start the fade-outs.
        mVisibility = visibility;
        if (mVisibility == View.VISIBLE) {
            show();
            super.setVisibility(visibility);
        } else {
            hide();
        }
    }
}
