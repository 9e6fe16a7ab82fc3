/*
 * Container node that keeps an ordered list of child views and forwards drawing, measuring, root
 * attachment, visibility and touch to them. The public mutators wrap each list change in
 * runOnRoot, and most then request a redraw; a successful membership change also requests a
 * layout. Children are drawn in list order, each under a pushed transformation that is translated
 * to its bounds minus this group's padding and composed with its own transform and running
 * animation. A touch-down goes to the first visible child that contains the point and accepts it.
 * Later events of that gesture go straight to that child until up or cancel.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.GpuChecks;
import com.taobao.gpuviewx.callback.Observer;
import com.taobao.gpuviewx.core.Renderer;

import java.util.LinkedList;

abstract public class GPUViewGroup extends GPUView {
    /**
     * Order matters: earlier children are drawn first, so later ones appear on top, while touch
     * hit-testing scans from the front and so favours earlier ones.
     */
    private final LinkedList<GPUView> children = new LinkedList<>();
    private final GPUViewGroup selfGroup = this;

    public GPUViewGroup() {
    }

    public GPUViewGroup(boolean enableTouchEvent) {
        super(enableTouchEvent);
    }

    private static void notifyVisibility(int visibility, GPUView view) {
        view.onVisibilityChanged(visibility);
    }

    private void drawIfVisible(Renderer renderer, GPUView view) {
        if (view.getVisibility() == View.VISIBLE) {
            drawChild(view, renderer);
        }
    }

    private void attachChild(GPUView view, LayoutParams layoutParams, int index) {
        // When attachTo returns false the child is left out entirely: no layout params, no list
        // entry, no layout request.
        if (GpuChecks.check(view.attachTo(selfGroup), "The specified View already has a parent View.")) {
            view.layoutParameter = layoutParams;
            // A negative index or one past the end appends; for example, index 5 with 3 children
            // becomes addLast.
            if (index < 0 || index >= children.size()) {
                children.addLast(view);
            } else {
                children.add(index, view);
            }
            // Children added before this group has a root receive it later through onAttachRoot.
            if (gpuRoot != null) {
                view.setRoot(gpuRoot);
            }
            requestLayout();
        }
    }

    private static void bindRoot(RootView root, GPUView view) {
        view.setRoot(root);
    }

    private boolean dispatchChildTouch(MotionEvent event, int x, int y, GPUView view, boolean testTouch) {
        if (!testTouch || isTouchInside(view, x, y)) {
            return view.dispatchTouchEvent(event);
        }
        return false;
    }

    private void clearChildren() {
        GPUView view;
        // Removes from the tail one at a time, clearing each parent link and detaching the root
        // when this group has one.
        while (!children.isEmpty()) {
            view = children.removeLast();
            view.clearParent(selfGroup);
            if (gpuRoot != null) {
                view.detachRoot();
            }
        }
        requestLayout();
    }

    private void detachAllChildren() {
        // Each child is unbound during iteration and the list is cleared only afterwards, so the
        // loop never sees the list change under it.
        forEachChild(this::unbindChild);
        children.clear();
        requestLayout();
    }

    private void unbindChild(GPUView view) {
        if (gpuRoot != null) {
            view.detachRoot();
        }
        view.clearParent(selfGroup);
    }

    private void removeChild(GPUView view) {
        children.remove(view);
        if (gpuRoot != null) {
            view.detachRoot();
        }
        view.clearParent(selfGroup);
        requestLayout();
    }

    private void moveToEnd(GPUView view) {
        // Appending makes the child the last one drawn, so it is painted over its siblings.
        children.remove(view);
        children.addLast(view);
    }

    /**
     * Combines the parent's spec with the child's requested dimension after subtracting padding,
     * clamped at zero. Example: parent EXACTLY 300 with padding 20 leaves 280. A child asking 100
     * gets EXACTLY 100, MATCH_PARENT gets EXACTLY 280 and WRAP_CONTENT gets AT_MOST 280. Under an
     * AT_MOST parent, MATCH_PARENT also becomes AT_MOST. Other negative requests, or any other
     * parent mode, give size 0 with mode 0.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = Math.max(0, View.MeasureSpec.getSize(spec) - padding);
        int size;
        int mode;
        switch (specMode) {
            // Parent has imposed an exact size on us
            case View.MeasureSpec.EXACTLY:
                if (childDimension >= 0) {
                    size = childDimension;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size. So be it.
                    size = specSize;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                } else {
                    size = 0;
                    mode = 0;
                }
                break;
            // Parent has imposed a maximum size on us
            case View.MeasureSpec.AT_MOST:
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    size = childDimension;
                    mode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    size = specSize;
                    mode = View.MeasureSpec.AT_MOST;
                } else {
                    size = 0;
                    mode = 0;
                }
                break;
            default:
                // Any other parent mode gives the child no size
                size = 0;
                mode = 0;
        }
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    protected void drawChildren(Renderer renderer) {
        forEachChild(view -> drawIfVisible(renderer, view));
    }

    @Override
    protected void onDraw(Renderer renderer, boolean forceUpdate) {
        drawChildren(renderer);
    }

    protected void drawChild(GPUView view, Renderer renderer) {
        // Offset relative to this group's content box: a child with bounds.left 30 in a group with
        // left padding 10 is shifted by 20.
        int dx = view.bounds.left - paddings.left;
        int dy = view.bounds.top - paddings.top;
        // The push is balanced by the pop after the child draws, so one child's transform never
        // leaks into the next sibling.
        renderer.pushTransformation();
        Transformation transform = renderer.getTransformation();
        transform.getMatrix().preTranslate(dx, dy);
        if (view.transform.isValid || view.mAnimation != null) {
            Transformation temp = renderer.obtainTransformation();
            if (view.transform.isValid) {
                view.transform.applyTo(temp);
                transform.compose(temp);
            }
            if (view.mAnimation != null) {
                // A false result means the animation has ended; its last transform is still
                // applied this frame before the reference is dropped.
                if (!view.mAnimation.getTransformation(renderer.getTime(), temp)) {
                    view.mAnimation = null;
                }
                transform.compose(temp);
                // Requests another frame so the animation keeps advancing.
                invalidate();
            }
            renderer.recycleTransformation(temp);
        }
        view.draw(renderer);
        renderer.popTransformation();
    }

    @Override
    protected void onAttachRoot(RootView root) {
        forEachChild(v -> bindRoot(root, v));
    }

    protected boolean isTouchInside(GPUView view, int x, int y) {
        // A non-empty expandedBounds replaces the layout bounds for hit-testing; either rectangle
        // is then shifted by the view's translation, truncated to int.
        Rect expanded = new Rect(view.bounds);
        if (!view.expandedBounds.isEmpty()) {
            expanded.set(view.expandedBounds);
        }
        expanded.offset((int) view.getTranslateX(), (int) view.getTranslateY());
        return expanded.contains(x, y);
    }

    public void addView(final GPUView view, final LayoutParams layoutParams) {
        addView(view, layoutParams, -1);
    }

    @SuppressWarnings("WeakerAccess")
    public void addView(final GPUView view, final LayoutParams layoutParams, final int index) {
        runOnRoot(() -> attachChild(view, layoutParams, index));
        invalidate();
    }

    protected void measureChild(GPUView child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams lp = child.layoutParameter;
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, paddings.left + paddings.right,
                lp.width);
        int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, paddings.top + paddings.bottom,
                lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onDetachRoot(RootView root) {
        forEachChild(GPUView::detachRoot);
    }

    public void bringToFront(GPUView child) {
        runOnRoot(() -> moveToEnd(child));
        invalidate();
    }

    public void clearView() {
        runOnRoot(this::clearChildren);
        invalidate();
    }

    final protected void forEachChild(Observer<GPUView> observer) {
        for (GPUView view : children) {
            observer.observe(view);
        }
    }

    /**
     * Child that accepted the current gesture's ACTION_DOWN; null between gestures.
     */
    protected GPUView touchTarget;

    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int action = event.getAction();

        // A new DOWN while a target is still set means the previous gesture never finished, so the
        // old target first receives a copy of the event as CANCEL, before a fresh hit test.
        if (touchTarget != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Send cancel event
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                dispatchChildTouch(cancel, x, y, touchTarget, false);
                cancel.recycle();
                // then clear touched item
                touchTarget = null;
            } else {
                // Non-DOWN events go to the captured target without hit-testing, even outside its
                // bounds, and are reported as consumed whatever it answers.
                dispatchChildTouch(event, x, y, touchTarget, false);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    touchTarget = null;
                }
                return true;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            for (GPUView view : children) {
                if (view.getVisibility() == View.VISIBLE) {
                    if (dispatchChildTouch(event, x, y, view, true)) {
                        touchTarget = view;
                        return true;
                    }
                }
            }
        }

        // Falls back to this group's own handling when no child takes the DOWN, or when a later
        // event arrives with no target.
        return super.dispatchTouchEvent(event);
    }

    public GPUView getChildAtIndex(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    protected void onVisibilityChanged(int visibility) {
        forEachChild(v -> notifyVisibility(visibility, v));
    }

    public void removeAllViews() {
        runOnRoot(this::detachAllChildren);
    }

    public void removeView(GPUView view) {
        runOnRoot(() -> removeChild(view));
        invalidate();
    }

    /**
     * Per-child layout size.
     */
    public static class LayoutParams {
        /**
         * Requested width.
         */
        public int width;

        /**
         * Requested height.
         */
        public int height;

        public LayoutParams(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
