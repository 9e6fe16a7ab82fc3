package com.taobao.tixel.pibusiness.comment.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.tixel.pibusiness.comment.callback.ICommentContainer;

/**
 * The comment panel's frame: it follows a downward drag once its panel says the list may be
 * pulled, and on release either slides off and closes the panel or springs back. While shown it
 * can keep the activity's content raised by a root offset.
 */
public class EnablePullDownFrameLayout extends FrameLayout {

    private static final long ANIM_DURATION = 150L;

    private boolean enablePullDownToClose = true;
    private LinearLayout animContainer;
    private float rootOffset;
    private float initialTouchY;
    private boolean dragging;
    private ObjectAnimator animator;
    private final int touchSlop;

    public EnablePullDownFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnablePullDownToClose(boolean enablePullDownToClose) {
        this.enablePullDownToClose = enablePullDownToClose;
    }

    /** The content column that slides out together with this frame when it closes. */
    public void setAnimContainer(LinearLayout container) {
        this.animContainer = container;
    }

    /**
     * Raises the activity's content by offset px while the panel of the given height is shown; an
     * offset of 0 or less leaves the content where it is.
     */
    public void setRootOffset(int panelHeight, float offset) {
        this.rootOffset = Math.min(offset, panelHeight);
        View root = getActivityRoot();
        if (root != null && rootOffset > 0) {
            animate(root, -rootOffset);
        }
    }

    /** Slides the frame down past its bottom edge, then closes the panel. */
    public void animateClose() {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), getHeight());
        animator.setDuration(ANIM_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ICommentContainer container = findContainer();
                if (container != null) {
                    container.releaseAndDismiss();
                }
            }
        });
        animator.start();
        if (animContainer != null) {
            animate(animContainer, animContainer.getHeight());
        }
        View root = getActivityRoot();
        if (root != null && rootOffset > 0) {
            animate(root, 0);
        }
    }

    /** Springs the frame back to its open position. */
    public void animateRestore() {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
        animator.setDuration(ANIM_DURATION);
        animator.start();
        View root = getActivityRoot();
        if (root != null && rootOffset > 0) {
            animate(root, -rootOffset);
        }
    }

    /** The same as {@link #animateClose()}. */
    public void dismissSheet() {
        animateClose();
    }

    /** The same as {@link #animateRestore()}. */
    public void expandSheet() {
        animateRestore();
    }

    /** The same as {@link #startDrag(MotionEvent)}. */
    public void forwardDown(MotionEvent event) {
        startDrag(event);
    }

    /** Starts a drag at the event's position, for a gesture that began in a child list. */
    public void startDrag(MotionEvent event) {
        initialTouchY = event.getRawY() - getTranslationY();
        dragging = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!enablePullDownToClose) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialTouchY = e.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - initialTouchY;
                ICommentContainer container = findContainer();
                if (dy > touchSlop && container != null && container.canPullDown()) {
                    startDrag(e);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!enablePullDownToClose || !dragging) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float translation = Math.max(0, e.getRawY() - initialTouchY);
                setTranslationY(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Pulled down by more than a quarter of its height: close; otherwise spring back.
                if (getTranslationY() > getHeight() / 4f) {
                    animateClose();
                } else {
                    animateRestore();
                }
                return true;
            default:
                return true;
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private static void animate(View view, float translationY) {
        ObjectAnimator a = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), translationY);
        a.setDuration(ANIM_DURATION);
        a.start();
    }

    private View getActivityRoot() {
        if (!(getContext() instanceof Activity)) {
            return null;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        return decor.getChildAt(0);
    }

    /** The panel hosting this frame: the activity itself, or the comment dialog fragment. */
    private ICommentContainer findContainer() {
        Context context = getContext();
        if (context instanceof ICommentContainer) {
            return (ICommentContainer) context;
        }
        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                Fragment fragment = manager.findFragmentByTag("socialsdk_comment_dialog_fragment");
                if (fragment instanceof ICommentContainer) {
                    return (ICommentContainer) fragment;
                }
            }
        }
        return null;
    }
}
