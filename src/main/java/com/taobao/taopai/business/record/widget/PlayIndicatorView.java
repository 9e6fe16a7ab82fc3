/*
 * Shows a row of equal-width tag labels under a highlight bar. The bar slides to the selected tag,
 * either after a touch or as playback progress moves it. fillContainer builds the labels. Touch
 * and updateIndicator both lead to updatePlayingStyle, which animates the bar and then restyles
 * the labels. The touching flag makes touch win over playback updates, and ensures only touch
 * selections reach the listener. singTagWidth links touch x to an index and an index to the bar's
 * x, so it must be nonzero before any touch arrives.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

public class PlayIndicatorView extends FrameLayout {
    
    View viewPressIndicator;

    LinearLayout llInfoContainer;

    private Context context;

    /**
     * Width in pixels of each tag and of the bar. It is set by setSingTagWidth or defaulted to
     * 60dp in fillContainer. If it stays 0, the division in onTouchEvent throws
     * ArithmeticException.
     */
    int singTagWidth;
    
    /**
     * Starts at 0, matching fillContainer's styling of the first tag, so selecting index 0 first
     * does nothing.
     */
    private int currentIndex;

    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, updateIndicator is ignored and
     * selections are reported to the listener.
     */
    private boolean touching;
    
    private ITagSelectedListener tagSelectedListener;
    
    public interface ITagSelectedListener {
        void tagSelected(int index);
    }

    public PlayIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * Repeating the current index returns early, so steady progress updates do not restart the
     * animation.
     */
    private void updatePlayingStyle(int index) {
        if(index == currentIndex){
            return;
        }
        currentIndex = index;
        // Only touch-driven changes are reported, so playback-driven moves do not echo back to the
        // listener.
        if (touching && tagSelectedListener != null) {
            tagSelectedListener.tagSelected(index);
        }
        // Bar target is a whole tag width per index; e.g. with 180 px tags, index 2 targets x =
        // 360.
        int targetX = index * singTagWidth;
        int currentX = (int) viewPressIndicator.getX();
        // The translation is relative to the bar's current laid-out x, so it moves by the distance
        // left, e.g. 360 - 0 = 360 px from the first tag.
        TranslateAnimation animation = new TranslateAnimation(0, targetX - currentX, 0, 0);
        animation.setDuration(300);
        // Keeps the bar drawn at the end point until the listener below lays it out there for
        // real.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateSingleTagStyle(index);
                // after the next layout pass, move the indicator to its final position
                llInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself so the bar is relaid only once per animation, not on
                        // every later layout.
                        llInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewPressIndicator.clearAnimation();
                        // Clearing the animation alone would snap the bar back to its old spot, so
                        // layout at targetX keeps it where the animation ended.
                        viewPressIndicator.layout(targetX, 0,
                                targetX + singTagWidth, viewPressIndicator.getBottom());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPressIndicator.startAnimation(animation);
    }

    final void updateSingleTagStyle(int index) {
        int childCount = llInfoContainer.getChildCount();
        for(int i = 0; i<childCount; i++){
            // Casts every child, so the container must hold only DrawableCenterTextView children,
            // as fillContainer adds; any other child throws ClassCastException.
            DrawableCenterTextView textView = (DrawableCenterTextView) llInfoContainer.getChildAt(i);
            Drawable drawable;
            if(index == i){
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            }else{
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            // Icon bounds are 20x20 raw pixels, not dp, so they look smaller on denser screens.
            drawable.setBounds(0,0,20,20);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
        }
    }

    public void fillContainer(ArrayList<VideoTagInfo> infos) {
        // Null or empty input clears the tags and returns.
        if (infos == null || infos.size() == 0) {
            llInfoContainer.removeAllViews();
            return;
        }
        // A width already set through setSingTagWidth is kept; only 0 falls back to 60dp.
        if(singTagWidth == 0){
            singTagWidth = TPViewUtil.dip2px(context, 60);
        }
        // Changes the bar's existing layout params in place, so the bar and the tags share one
        // width.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPressIndicator.getLayoutParams();
        layoutParams.width = singTagWidth;
        // Non-empty input adds to any tags already present; only null or empty input clears the
        // container.
        for (int i = 0; i < infos.size(); i++) {
            VideoTagInfo tagInfo = infos.get(i);
            DrawableCenterTextView textView = new DrawableCenterTextView(context);
            textView.setText(tagInfo.tag);
            Drawable drawable;
            // The first tag starts highlighted to match currentIndex 0, though the bar's position
            // is not reset here.
            if(i == 0){
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            }else{
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            drawable.setBounds(0,0,20,20);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(singTagWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            llInfoContainer.addView(textView, layoutParams1);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.tp_edit_indicator, this);
        viewPressIndicator =findViewById(R.id.view_press_indicator);
        llInfoContainer = findViewById(R.id.ll_bar_info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                touching = true;
                // Maps touch x to a tag by integer division; e.g. x = 400 with 180 px tags gives
                // index 2.
                int index = (int) event.getX() / singTagWidth;
                updatePlayingStyle(index);
                // Consuming ACTION_DOWN keeps the later events of this gesture coming here, so the
                // UP or CANCEL that clears touching is received. Moves are not handled, so
                // dragging does not change the tag.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Falls through to the superclass after clearing the flag, so the view's normal
                // click handling still sees the release.
                touching = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setSingTagWidth(int singTagWidth) {
        this.singTagWidth = singTagWidth;
    }

    public void setTagSelectedListener(ITagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    /**
     * progress is used directly as a tag index, so callers must pass an index and not a time or a
     * percentage.
     */
    public void updateIndicator(int progress) {
        
        if(!touching){
            updatePlayingStyle(progress);
        }
        
    }
}
