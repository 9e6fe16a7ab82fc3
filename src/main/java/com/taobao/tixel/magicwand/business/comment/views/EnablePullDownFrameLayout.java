/*
 * Lets the user drag this panel down by its translationY to close it, or drag it back up to
 * restore it. onInterceptTouchEvent takes a gesture away from child views once a move is mostly
 * vertical and the container allows it, reporting isTopReached for downward moves and
 * isPanelDismissible for upward ones. onTouchEvent then moves the panel through
 * setDragTranslation, and on release chooses animateClose or animateRestore. Both handlers share
 * the tracked pointer id, the start Y and the dragging flag. bizRootOffset makes the window's
 * first decor child move in step with the panel. The container is only looked up once the view is
 * attached.
 */
package com.taobao.tixel.magicwand.business.comment.views;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.tixel.magicwand.business.comment.callback.ContainerCallback;
import com.taobao.tixel.magicwand.business.comment.dialog.CmtDialogFragment;

public class EnablePullDownFrameLayout extends FrameLayout {

    /**
     * When false, interception only reports the dragging flag (cleared on every DOWN), and
     * onTouchEvent consumes events without moving the panel.
     */
    private boolean enablePullDownToClose = true;

    /**
     * Set on DOWN and on POINTER_DOWN, so the most recent finger to touch drives the drag; -1
     * means no pointer is tracked.
     */
    private int mScrollPointerId = -1;
    private int mInitialTouchX;
    private int mInitialTouchY;
    private boolean mIsDragging = false;

    private ObjectAnimator showAnimator = null;
    private ObjectAnimator closeAnimator = null;
    private VelocityTracker mVelocityTracker = null;

    @Nullable
    private LinearLayout animContainer;

    @Nullable
    ContainerCallback container;
    /**
     * How far the root view is lifted while the panel is fully shown; the root view is only moved
     * when this is above 0. It is set by animateBizRoot.
     */
    private float bizRootOffset;

    public EnablePullDownFrameLayout(Context context) {
        super(context);
    }

    /**
     * Casts the context to Activity, so this view needs an Activity context. Returns the decor
     * view's first child, or null if it has none.
     */
    private View getBizRootView() {
        ViewGroup activityRoot = ((ViewGroup) ((Activity)getContext()).getWindow().getDecorView());
        return activityRoot.getChildAt(0);
    }

    /**
     * Tries the context itself first, then a fixed-tag fragment in the activity's support
     * FragmentManager if that manager is not destroyed; otherwise returns null. The second branch
     * casts the context to FragmentActivity.
     */
    private ContainerCallback getIContainerLocation() {
        if (getContext() instanceof ContainerCallback) {
            return (ContainerCallback)getContext();
        }
        else if (getContext() != null) {
            FragmentManager fragmentManager = ((FragmentActivity) (Activity)getContext()).getSupportFragmentManager();
            if (null != fragmentManager && !fragmentManager.isDestroyed()) {
                Fragment fragment = fragmentManager.findFragmentByTag("socialsdk_comment_dialog_fragment");
                if (fragment instanceof CmtDialogFragment) {
                    return (CmtDialogFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * If the lifted finger is the tracked one, tracking moves to the other of the first two
     * pointers (index 0 lifts, index 1 takes over), and the start Y is rebased so the drag does
     * not jump.
     */
    private void onPointerUp(MotionEvent e) {
        int actionIndex = e.getActionIndex();
        if (e.getPointerId(actionIndex) == mScrollPointerId) {
            // Pick a new pointer to pick up the slack.
            int newIndex = actionIndex == 0 ? 1 : 0;
            mScrollPointerId = e.getPointerId(newIndex);
            // Adding 0.5f before the int cast rounds positive coordinates: 12.6 becomes 13.
            mInitialTouchY = (int) (e.getY(newIndex) + 0.5f);
        }
    }

    public void animateClose() {
        // Kept in a field so animateRestore and cancelAnimations can stop it; the end position is
        // the full height, which moves the panel off its bounds.
        closeAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getHeight());
        closeAnimator.setDuration(150L);
        closeAnimator.addListener(new CloseOnAnimationEndListener(this));
        closeAnimator.start();

        if (null != animContainer) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(animContainer, "translationY", animContainer.getTranslationY(), animContainer.getHeight());
            animator.setDuration(150L);
            animator.start();
        }

        View bizRoot = getBizRootView();
        // The root view goes back to 0 only if animateBizRoot earlier lifted it by a positive
        // offset.
        if (null != bizRoot && bizRootOffset > 0) {
            ObjectAnimator bizRootAnimator = ObjectAnimator.ofFloat(bizRoot, "translationY", bizRoot.getTranslationY(), 0);
            bizRootAnimator.setDuration(150L);
            bizRootAnimator.start();
        }
    }

    public void animateRestore() {
        // Stops a running show or close first so two animators don't fight over translationY.
        // A stopped close does not close the container.
        if (null != closeAnimator) {
            closeAnimator.removeAllListeners();
        }
        cancelAnimations();

        // Starts from the current translation, so a partly dragged panel eases back to 0 over 150
        // ms while the root view returns to -bizRootOffset.
        showAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
        showAnimator.setDuration(150L);
        showAnimator.start();

        View bizRoot = getBizRootView();
        if (null != bizRoot && bizRootOffset > 0) {
            ObjectAnimator bizAnimator = ObjectAnimator.ofFloat(bizRoot, "translationY", bizRoot.getTranslationY(), -bizRootOffset);
            bizAnimator.setDuration(150L);
            bizAnimator.start();
        }
    }

    /**
     * Cancelling an ObjectAnimator still fires onAnimationEnd on its listeners, so calling this
     * directly during a close still closes the container. Nulling the fields lets later calls skip
     * finished animators.
     */
    public void cancelAnimations() {
        if (null != showAnimator) {
            showAnimator.cancel();
            showAnimator = null;
        }

        if (null != closeAnimator) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
    }

    /**
     * Leaves mInitialTouchX, lastY and lastDeltaY as they are; the touch handlers clear those
     * themselves.
     */
    public void resetDragState() {
        mIsDragging = false;
        mScrollPointerId = -1;
        mInitialTouchY = 0;
    }

    /**
     * t is not read. The offset is stored for later drags and closes; an offset of 0 or less is
     * stored but moves nothing.
     */
    public void animateBizRoot(float t, float offset) {
        this.bizRootOffset = offset;
        View bizRoot = getBizRootView();
        if (null != bizRoot && bizRootOffset > 0) {
            ObjectAnimator bizAnimator = ObjectAnimator.ofFloat(bizRoot, "translationY", bizRoot.getTranslationY(), -bizRootOffset);
            bizAnimator.setDuration(150L);
            bizAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            bizAnimator.start();
        }

    }

    public void setDragTranslation(float translationY)   {
        setTranslationY(translationY);
        View bizRoot = getBizRootView();
        if (null != bizRoot && bizRootOffset > 0) {
            // The root view follows the panel linearly. With height 1200, offset 300 and
            // translationY 600, the root sits at -(1 - 0.5) * 300 = -150; it sits at -300 when the
            // panel is fully shown and at 0 when fully down.
            bizRoot.setTranslationY(-(1.0f - translationY / getHeight()) * bizRootOffset);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolved once per attach, so a container that appears later is only picked up after the
        // view attaches again.
        container = getIContainerLocation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);

        // Each new gesture starts undragged, even when pull-down is disabled.
        if (action == MotionEvent.ACTION_DOWN) {
            mIsDragging = false;
        }

        if (!enablePullDownToClose) {
            return mIsDragging;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mScrollPointerId = e.getPointerId(0);
                mInitialTouchY = (int) (e.getY() + 0.5f);
                mInitialTouchX = (int) (e.getX() + 0.5f);
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = e.getPointerId(actionIndex);
                mInitialTouchY = (int) (e.getY(actionIndex) + 0.5f);
                mInitialTouchX = (int) (e.getX(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer may already be gone from this event; the move is then left
                // to the children.
                final int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    return false;
                }

                final int y = (int) (e.getY(index) + 0.5f);
                final int x = (int) (e.getX(index) + 0.5f);
                // Starts dragging on the first move that is more vertical than horizontal: down
                // when the top is reached, up when the panel is dismissible, with both defaulting
                // to true without a container. Example: a start at (100,500) and a move to
                // (103,520) gives dy 20 > dx 3, so a downward drag starts if the top is reached.
                if (!mIsDragging) {
                    boolean scrollToTop = true;
                    boolean scrollToBottom = true;
                    if (null != container) {
                        scrollToTop = container.isTopReached();
                        scrollToBottom = container.isPanelDismissible();
                    }
                    if (scrollToBottom) {
                        Log.e(getClass().getSimpleName(), "recycler view reach bottom!");
                    }

                    int dy = y - mInitialTouchY;
                    int dx = x - mInitialTouchX;
                    if (Math.abs(dy) > 0 && Math.abs(dy) > Math.abs(dx)) {
                        if (scrollToTop && dy > 0) {
                            mIsDragging = true;
                        } else if (scrollToBottom && dy < 0) {
                            mIsDragging = true;
                        }
                    }
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(e);
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mIsDragging = false;
            }
            break;

        }
        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return mIsDragging;
    }

    /**
     * Raw screen Y of the previous move, and the step from it. lastDeltaY serves as the fling
     * measure on release; lastY 0 means no previous move.
     */
    float lastY = 0;
    float lastDeltaY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        if (!enablePullDownToClose) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mScrollPointerId = e.getPointerId(0);
                mInitialTouchY = (int) (e.getY() + 0.5f);
            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                mScrollPointerId = e.getPointerId(actionIndex);
                mInitialTouchY = (int) (e.getY(actionIndex) + 0.5f);
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                if (lastY > 0 ) {
                    lastDeltaY = e.getRawY() - lastY;
                }
                lastY = e.getRawY();

                final int index = e.findPointerIndex(mScrollPointerId);
                if (index < 0) {
                    return false;
                }

                final int y = (int) (e.getY(index) + 0.5f);
                // The sign is the reverse of interception: a finger moving down gives dy < 0.
                int dy = mInitialTouchY - y;

                if (!mIsDragging) {
                    boolean scrollToTop = true;
                    boolean scrollToBottom = true;
                    if (null != container) {
                        scrollToTop = container.isTopReached();
                        scrollToBottom = container.isPanelDismissible();
                    }
                    // A downward pull (dy < 0) needs the top reached; an upward one (dy > 0) needs
                    // the panel dismissible.
                    if (Math.abs(dy) > 0 && (scrollToTop && dy < 0 || scrollToBottom && dy > 0)) {
                        mIsDragging = true;
                    }

                    if (scrollToTop && Math.abs(dy) > 0 && dy < 0) {
                        mIsDragging = true;
                    }
                }

                if (mIsDragging) {
                    // Event Y is local to this view, which has already moved with the finger, so
                    // dy is roughly the motion since the last move rather than since the start.
                    float translationY = getTranslationY() - dy;
                    // Pulled above the resting position: the panel is clamped at 0 and the event
                    // is replayed, first as DOWN and then as itself, so the children get a fresh
                    // gesture, and the drag is dropped.
                    if (translationY < 0) {
                        translationY = 0;
                        e.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(e);
                        e.setAction(action);
                        dispatchTouchEvent(e);
                        resetDragState();
                    }
                    setDragTranslation(translationY);
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(e);
            }
            break;

            case MotionEvent.ACTION_UP: {
                //甩动惯性距离大，或滑过1/6的距离，就关闭页面
                if (lastDeltaY > 500 || (int)getTranslationY() >= getHeight() / 6){
                    animateClose();
                } else {
                    animateRestore();
                }
                // mIsDragging stays set here; interception clears it on the next DOWN.
                lastY = 0;
                lastDeltaY = 0;
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture always springs back, however far it was pulled.
                animateRestore();
                resetDragState();
                lastY = 0;
                lastDeltaY = 0;
            }
            break;
        }

        return true;
    }

    public void setAnimContainer(LinearLayout container){
        this.animContainer = container;
    }

    public void setEnablePullDownToClose(boolean enablePullDownToClose) {
        this.enablePullDownToClose = enablePullDownToClose;
    }

    /**
     * Hands an ongoing gesture to this layout from outside, with pointer 0 as the start, so the
     * next move in onTouchEvent translates the panel straight away.
     */
    public void startDrag(MotionEvent event){
        mIsDragging = true;
        mScrollPointerId = event.getPointerId(0);
        mInitialTouchY = (int) (event.getY() + 0.5f);
    }
}
