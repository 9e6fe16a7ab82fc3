/*
 * Floating, draggable reference player frame. It holds a video view underneath a sound icon at the
 * top-left and a shrink/stretch icon at the bottom. Every touch is taken by the frame itself and
 * classified: drags move it within the screen and then snap it to the nearer side, while short
 * taps go to the listener as sound, stretch or general tap depending on where they land. Its
 * position and size are kept in the FrameLayout.LayoutParams of its parent, so the view must be
 * added to a FrameLayout before it is touched or toggled.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class ReferenceView extends FrameLayout {
    private ImageView shrinkIcon;
    private ImageView soundIcon;
    private View videoView;

    /**
     * Platform minimum movement, in pixels, before a touch counts as a drag.
     */
    private int touchSlop;
    private long lastDownTime;
    /**
     * Raw screen coordinates of the last point the drag was measured from; they reset on down and
     * on each applied move.
     */
    private float mLastX;
    private float mLastY;
    private boolean isDragging;

    private static final int SIZE = ThemeConstants.dimen32Dp;
    /**
     * When true the frame is collapsed to a small square that shows only the stretch icon.
     */
    private boolean stretched = false;
    private ReferenceViewListener listener;

    interface ReferenceViewListener {
        void onSoundToggle();
        void onStretchToggle();
        void onViewTap();
    }

    public ReferenceView(@NonNull Context context,ReferenceViewListener listener) {
        super(context);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initView();
    }

    private void applyLeftMargin(LayoutParams params, ValueAnimator animation) {
        // The animated value is written into the same params object and reapplied on every frame,
        // so the layout follows the animation.
        params.leftMargin = (int) animation.getAnimatedValue();
        setLayoutParams(params);
    }

    private void initSoundIcon() {
        soundIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_reference_close_sound);
        LayoutParams params = new LayoutParams(SIZE, SIZE);
        addView(soundIcon, params);
    }

    private void initShrinkIcon() {
        shrinkIcon = ViewFactory.createImageView(getContext(), R.drawable.ic_reference_shrink);
        LayoutParams params = new LayoutParams(SIZE, SIZE);
        params.gravity = Gravity.BOTTOM;
        addView(shrinkIcon, params);
    }

    private void animateToEdge() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Snapping is decided by the horizontal centre: with screenWidth 1080 and width 288, a
        // leftMargin of 500 gives a centre of 644, above 540, so the frame slides to 792; a
        // leftMargin of 100 gives 244, so it slides to 0.
        int leftMargin = params.leftMargin + params.width/2;
        ValueAnimator animator = ValueAnimator.ofInt(
            params.leftMargin,
            leftMargin > ThemeConstants.screenWidth /2
                ? ThemeConstants.screenWidth - params.width : 0
        );
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            applyLeftMargin(params, animation);
        });
        animator.start();
    }

    private boolean isInSoundArea(float x, float y) {
        // The sound corner counts only while expanded, because the sound icon is hidden when
        // stretched.
        return !stretched && x <= SIZE && y <= SIZE;
    }

    private boolean isInShrinkArea(float x, float y) {
        // While stretched the whole frame counts as the stretch button; otherwise only the
        // bottom-left SIZE square does.
        return stretched || x<SIZE && y>= getMeasuredHeight() - SIZE;
    }

    private void initView() {
        initSoundIcon();
        initShrinkIcon();
        // Children are clipped to the outline that ReferenceOutlineProvider supplies.
        ReferenceOutlineProvider outlineProvider = new ReferenceOutlineProvider(this);
        setOutlineProvider(outlineProvider);
        setClipToOutline(true);
    }

    public void toggleStretch() {
        stretched = !stretched;
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Collapsed is a 52dp square with the icon centred. Expanded is 100dp wide and 100*16/9 dp
        // tall with the icon at the bottom. The new size is then applied and the frame is snapped
        // to the nearer edge for that width.
        if (stretched) {
            params.width = params.height = ThemeConstants.dimen52Dp;
            ((LayoutParams) shrinkIcon.getLayoutParams()).gravity = Gravity.CENTER;
        } else {
            params.width = ThemeConstants.dimen100Dp;
            params.height = params.width * 16 / 9;
            ((LayoutParams) shrinkIcon.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
        soundIcon.setVisibility(stretched ? View.GONE :View.VISIBLE);
        shrinkIcon.setImageResource(stretched ? R.drawable.ic_reference_stretch : R.drawable.ic_reference_shrink);
        setLayoutParams(params);
        animateToEdge();
    }

    public boolean isStretched() {
        return stretched;
    }

    // all touches are handled here, not by the child views
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting keeps the icons from ever receiving touches; their taps are resolved
        // by position in onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            isDragging = false;
            lastDownTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
            float nowX = event.getRawX();
            float nowY = event.getRawY();
            float diffx = nowX - mLastX;
            float diffy = nowY - mLastY;
            // Until the slop is exceeded, mLastX/mLastY stay at the down point, so small moves add
            // up against that point rather than resetting.
            if (Math.abs(diffx) > touchSlop || Math.abs(diffy) > touchSlop) {
                isDragging = true;
            }
            if (isDragging) {
                LayoutParams params = (LayoutParams) getLayoutParams();
                // The float deltas are cast back to int by compound assignment, dropping
                // fractions. The margins are then clamped to 0..screenWidth-width horizontally and
                // 0..393dp-height vertically.
                params.leftMargin += diffx;
                params.topMargin += diffy;
                params.leftMargin = Math.max(params.leftMargin,0);
                params.leftMargin = Math.min(params.leftMargin,ThemeConstants.screenWidth - params.width);
                params.topMargin = Math.max(params.topMargin,0);
                params.topMargin = Math.min(params.topMargin,ThemeConstants.dimen393Dp - params.height);
                setLayoutParams(params);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A drag, or any press held longer than the tap timeout, snaps the frame to an edge
            // instead of counting as a tap.
            if (isDragging || System.currentTimeMillis() - lastDownTime > ViewConfiguration.getTapTimeout()) {
                animateToEdge();
            } else if (isInSoundArea(event.getX(), event.getY())) {
                listener.onSoundToggle();
            } else if (isInShrinkArea(event.getX(), event.getY())) {
                listener.onStretchToggle();
            } else {
                listener.onViewTap();
            }
            isDragging = false;
            break;
        }
        return true;
    }

    public void setSoundIcon(boolean mute) {
        soundIcon.setImageResource(mute ? R.drawable.ic_reference_close_sound : R.drawable.ic_reference_open_sound);
    }

    public void setVideoView(View newView) {
        if (videoView != null) {
            removeView(videoView);
        }
        videoView = newView;
        // The video goes in at index 0, so the icons added in initView stay drawn above it; -1 is
        // MATCH_PARENT for both width and height.
        addView(videoView, 0, new LayoutParams(-1,-1));
    }
}
