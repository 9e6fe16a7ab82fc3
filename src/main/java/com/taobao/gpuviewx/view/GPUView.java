/*
 * Represents one node of a view tree that draws itself through a Renderer, either directly or by
 * first rendering into an offscreen RenderTexture and then drawing that texture. Layout,
 * visibility, clickability, paddings, touch extension and animation changes go through runOnRoot,
 * which runs them under the root view's lock when a root is attached and immediately on the
 * calling thread otherwise. GPU resources (Attachable items such as textures and shader programs)
 * are passed up to the parent, or collected in pendingItems until a parent is attached. Transform
 * setters store values in TransformState and call invalidate, which sets the dirty flag up the
 * parent chain to the root. draw consumes that flag and redraws the offscreen texture only when it
 * was set.
 */
package com.taobao.gpuviewx.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.gpuviewx.image.Size2;
import com.taobao.gpuviewx.core.Attachable;
import com.taobao.gpuviewx.core.Color2;
import com.taobao.gpuviewx.core.Renderer;
import com.taobao.gpuviewx.render.binding.ProgramSource;
import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.render.texture.RenderTexture;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base element of the GPU view tree: keeps bounds, transform, visibility and touch state,
 * and draws itself through a {@link Renderer}.
 */

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class GPUView implements Serializable {

    // Holds the view's pivot, scale, rotation, translation and alpha, and records which of these
    // groups has been changed so applyTo composes only those groups; isValid turns true after any
    // change other than a pivot change.
    protected static final class TransformState {

        boolean isValid = false;
        private float pivotX = 0f;
        private float pivotY = 0f;
        private float translateX = 0f;
        private float translateY = 0f;
        private float scaleX = 1f;
        private float scaleY = 1f;
        private float rotation = 0;
        private float alpha = 1f;
        /**
         * Indexes are 0 scale, 1 rotation, 2 translation and 3 alpha. The update methods set them
         * and nothing here clears them, so a group that was changed once keeps being applied even
         * after it is set back to its default value.
         */
        private boolean dirtyFlags[] = new boolean[4];
        /**
         * Reused for every compose so applyTo allocates nothing; its matrix is overwritten before
         * each use.
         */
        private Transformation tempTransform = new Transformation();

        /**
         * Returns false when the value is unchanged so the caller skips invalidate; a pivot only
         * moves the centre used by rotation and scale, so it sets no dirty flag.
         */
        private boolean updatePivotX(float x) {
            if (pivotX == x) {
                return false;
            }
            pivotX = x;
            return true;
        }

        private boolean updatePivotY(float y) {
            if (pivotY == y) {
                return false;
            }
            pivotY = y;
            return true;
        }

        /**
         * Like the other updaters, returns whether the value changed and marks its group (here
         * scale) for applyTo.
         */
        private boolean updateScaleX(float x) {
            if (scaleX == x) {
                return false;
            }
            isValid = true;
            dirtyFlags[0] = true;
            scaleX = x;
            return true;
        }

        private boolean updateScaleY(float y) {
            if (scaleY == y) {
                return false;
            }
            isValid = true;
            dirtyFlags[0] = true;
            scaleY = y;
            return true;
        }

        private boolean updateRotation(float rot) {
            if (rotation == rot) {
                return false;
            }
            isValid = true;
            dirtyFlags[1] = true;
            rotation = rot;
            return true;
        }

        private boolean updateTranslateX(float x) {
            if (translateX == x) {
                return false;
            }
            isValid = true;
            dirtyFlags[2] = true;
            translateX = x;
            return true;
        }

        private boolean updateTranslateY(float y) {
            if (translateY == y) {
                return false;
            }
            isValid = true;
            dirtyFlags[2] = true;
            translateY = y;
            return true;
        }

        private boolean updateAlpha(float f) {
            if (alpha == f) {
                return false;
            }
            isValid = true;
            dirtyFlags[3] = true;
            alpha = f;
            return true;
        }

        /**
         * Composes rotation, then scale, then translation onto the given transformation, with
         * rotation and scale centred on the pivot shifted by the translation. For example, pivot
         * (50,50), translate (10,0) and rotation 90 rotate about (60,50) and then move by 10 in x.
         * Alpha replaces the target's alpha instead of being composed.
         */
        final void applyTo(Transformation transformation) {
            if (dirtyFlags[1]) {
                tempTransform.getMatrix().setRotate(rotation,
                        pivotX + translateX,
                        pivotY + translateY);
                transformation.compose(tempTransform);
            }
            if (dirtyFlags[0]) {
                tempTransform.getMatrix().setScale(scaleX, scaleY, pivotX + translateX, pivotY + translateY);
                transformation.compose(tempTransform);
            }
            if (dirtyFlags[2]) {
                tempTransform.getMatrix().setTranslate(translateX, translateY);
                transformation.compose(tempTransform);
            }
            if (dirtyFlags[3]) {
                transformation.setAlpha(alpha);
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when a GPUView is clicked.
     */
    public interface OnClickListener {

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        void onClick(GPUView v);
    }

    // visibility values and state flags
    public static final int INVISIBLE = 1;

    public static final int VISIBLE = 0;

    // Bits kept in flags; FLAG_INVISIBLE drives getVisibility and makes draw and invalidate return
    // early.
    public static final int FLAG_INVISIBLE = 0x00000001;

    public static final int FLAG_LAYOUT_REQUESTED = 0x00000002;

    public static final int FLAG_CLICKABLE = 0x00000004;

    // Set by invalidate and by a layout that changes the size; draw reads and clears it in the
    // same call.
    public static final int FLAG_DIRTY = 0x00000008;

    /**
     * Interface definition for a callback to be invoked when a GPUView has been touched.
     */
    public interface OnTouchListener {

        /**
         * Called when a GPUView has been touched.
         *
         * @param view  The GPUView being touched.
         * @param event The MotionEvent object containing full information about the event.
         * @return True if the listener has consumed the event, false otherwise.
         */
        boolean onTouch(GPUView view, MotionEvent event);

    }

    // Last rectangle applied by applyBounds; size always mirrors its width and height.
    protected final Rect bounds = new Rect();

    protected final Rect paddings = new Rect();

    // Offsets added to each edge of bounds, so negative left and top values grow the touch area
    // outward: bounds (0,0,100,100) with extension (-10,-10,10,10) give (-10,-10,110,110).
    protected final Rect touchExtension = new Rect();

    // touch extension expanded bounds
    protected final Rect expandedBounds = new Rect();

    protected int flags = 0;

    // Kept so setRoot can start it again when the view gets a root.
    protected Animation mAnimation;

    protected int pendingState = 0;

    protected int pendingMode = 0;

    // Null while detached; posting methods then drop their work, and runOnRoot runs work directly.
    protected RootView gpuRoot;

    // Passed as the parent-size arguments of Animation.initialize.
    protected int layoutX, layoutY;

    public GPUViewGroup.LayoutParams layoutParameter;

    private GPUViewGroup parent;

    private Color2 backgroundColor;

    // Offscreen texture; non-null only when usesDrawable is set and a layout has changed the size.
    private RenderTexture drawable;

    private final boolean usesDrawable;

    // The no-key getTag and setTag overloads share one fixed key in this map.
    private final HashMap<String, Object> tags = new HashMap<>();

    protected final Size2<Integer> size = new Size2<>(0, 0);

    final TransformState transform = new TransformState();

    // Written only by setMeasuredDimension; it is separate from size, which layout sets.
    protected final Size2<Integer> measuredSize = new Size2<>(0, 0);

    // Items added while no parent exists; attachToParent hands them to the parent and empties the
    // set, and being a set, duplicate adds collapse.
    final HashSet<Attachable> pendingItems;

    private OnClickListener clickListener;

    private OnTouchListener touchListener;

    // Creates a view that draws directly, without an offscreen texture.
    public GPUView() {
        this(false);
    }

    public GPUView(boolean usesDrawable) {
        this.usesDrawable = usesDrawable;
        pendingItems = new HashSet<>();
    }

    // Runs under the root through layout. changed is true only when the width or height differs,
    // not the position: moving from (0,0,100,50) to (20,0,120,50) keeps the width at 100, so
    // nothing is marked dirty and no texture is rebuilt, while onLayout is still called.
    private void applyLayout(int layoutX, int layoutY, int left, int top, int right, int bottom) {
        this.layoutX = layoutX;
        this.layoutY = layoutY;
        boolean changed = updateBounds(left, top, right, bottom);
        flags &= (~FLAG_LAYOUT_REQUESTED);
        if (changed) {
            flags |= FLAG_DIRTY;
            updateDrawable(size);
        }
        onLayout(changed, left, top, right, bottom);
    }

    private void applyTouchExtension(Rect rect) {
        touchExtension.set(rect);
    }

    // initialize always runs with the current size, but the animation starts and is registered
    // only when a root exists; otherwise setRoot starts it later.
    private void applyAnimation(Animation animation) {
        mAnimation = animation;
        mAnimation.initialize(size.width, size.height, layoutX, layoutY);
        if (gpuRoot != null) {
            mAnimation.start();
            gpuRoot.addAnimation(mAnimation);
        }
    }

    // Flushes resources queued before attachment to the new parent, then empties the set so they
    // are not handed over twice.
    private void attachToParent(GPUViewGroup parent) {
        this.parent = parent;
        for (Attachable attachable : pendingItems) {
            this.parent.addItemDeferred(attachable);
        }
        pendingItems.clear();
    }

    // Drops the item from the pending set; if a parent exists it performs the removal, otherwise
    // the item goes to the root's submitTask.
    private void removeItem(Attachable attachable) {
        pendingItems.remove(attachable);
        if (null != parent) {
            parent.removeItemAsync(attachable);
        } else if (null != gpuRoot) {
            gpuRoot.submitTask(attachable);
        }

    }

    private void addItem(Attachable attachable) {
        if (null != parent) {
            parent.addItemDeferred(attachable);
        } else {
            pendingItems.add(attachable);
        }
    }

    // Any status other than VISIBLE sets the invisible bit. When hiding, the invalidate call below
    // returns at once because the bit is already set, so this path requests no redraw.
    private void applyVisibility(int visibility) {
        if (visibility == getVisibility()) {
            return;
        }
        flags = (visibility == VISIBLE ? flags & ~FLAG_INVISIBLE : flags | FLAG_INVISIBLE);
        onVisibilityChanged(visibility);
        invalidate();
    }

    private void applyClickable(boolean clickable) {
        flags = (clickable ? flags | FLAG_CLICKABLE : flags & ~FLAG_CLICKABLE);
    }

    // UNSPECIFIED yields defaultSize, while AT_MOST and EXACTLY yield the spec size; AT_MOST 300
    // with default 0 gives 300.
    @SuppressWarnings("WeakerAccess")
    public static int getDefaultSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    // Compares the new width and height against the old bounds before applying them, so the result
    // reflects a real size change.
    private boolean updateBounds(final int left, final int top, final int right, final int bottom) {
        boolean changed = (right - left != (bounds.right - bounds.left)) ||
                (bottom - top != (bounds.bottom - bounds.top));
        runOnRoot(() -> {
            applyBounds(left, top, right, bottom);
        });
        return changed;
    }

    // expandedBounds is refreshed here only, so a touch extension set later takes effect at the
    // next bounds application.
    private void applyBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        size.width = right - left;
        size.height = bottom - top;
        if (!touchExtension.isEmpty()) {
            expandedBounds.set(bounds.left + touchExtension.left,
                    bounds.top + touchExtension.top,
                    bounds.right + touchExtension.right,
                    bounds.bottom + touchExtension.bottom);
        }
    }

    private void applyPaddings(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        paddings.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    // Returns a plain size: EXACTLY takes the spec size, AT_MOST caps the child (child 400 under
    // AT_MOST 300 gives 300, child 200 gives 200), and UNSPECIFIED keeps the child size.
    @SuppressWarnings("WeakerAccess")
    public static int resolveSizeAndState(int childSize, int measureSpec) {
        int result = childSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = childSize;
                break;
            case View.MeasureSpec.AT_MOST:
                if (specSize < childSize) {
                    result = specSize;
                } else {
                    result = childSize;
                }
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Queues the action on the root view. Does nothing while no root view is attached.
     *
     * @param action The action to queue
     */
    protected final void postOnRoot(Runnable action) {
        // Reads the field once so the null check and the call use the same reference.
        RootView rootView = gpuRoot;
        if (null != rootView) {
            rootView.queueRunnable(action);
        }
    }

    // With a root, the runnable runs through the root's runLocked; without one, it runs
    // immediately on the caller's thread.
    final void runOnRoot(Runnable runnable) {
        RootView gpuRoot = this.gpuRoot;
        if (null != gpuRoot) {
            gpuRoot.runLocked(runnable);
        } else {
            runnable.run();
        }
    }

    // Needs an attached root, since gpuRoot is dereferenced without a check. Programs are cached
    // in the engine by source name, so two sources with the same name share one program; a new
    // program is registered and queued for attachment.
    protected <T extends ProgramSource> ShaderProgram<T> obtainProgram(T source) {
        ShaderProgram program = gpuRoot.getEngine().getRenderer(source.getName());
        if (null == program) {
            program = new ShaderProgram<>(source);
            gpuRoot.getEngine().registerRenderer(source.getName(), program);
            addItemDeferred(program);
        } else {
            GpuLog.debug("GPUView", "GLProgram cache hit, name: " + source.getName());
        }
        return program;
    }

    protected final void removeItemAsync(Attachable attachable) {
        if (null == attachable) {
            return;
        }
        runOnRoot(() -> {
            removeItem(attachable);
        });
    }

    protected void onDraw(Renderer renderer, boolean dirty) {

    }

    protected void onAttachRoot(RootView gpuRoot) {
    }

    // Returns false when a parent is already set; otherwise the parent is stored and pending items
    // are flushed to it under the root.
    final boolean attachTo(final GPUViewGroup parent) {
        if (null != this.parent) {
            return false;
        }
        runOnRoot(() -> {
            attachToParent(parent);
        });
        return true;
    }

    // Releases the texture and notifies subclasses only when a root is attached; gpuRoot is
    // cleared last so both calls still see the root.
    protected final void detachRoot() {
        if (null != gpuRoot) {
            releaseDrawable(drawable);
            drawable = null;
            onDetachRoot(gpuRoot);
        }
        gpuRoot = null;
    }

    // Clears the link only when it points to the given group, so a stale call from an old parent
    // leaves a newer parent in place.
    final void clearParent(GPUViewGroup parent) {
        if (this.parent == parent) {
            this.parent = null;
        }
    }

    protected void onDetachRoot(RootView gpuRoot) {
    }

    protected final boolean containsItem(Attachable attachable) {
        return null != gpuRoot && gpuRoot.getLegacyEngine().tryAttach(attachable);
    }

    protected final void addRootItem(Attachable attachable) {
        if (null != gpuRoot) {
            gpuRoot.getLegacyEngine().detachAsync(attachable);
        }
    }

    // Invisible views draw nothing and keep their dirty flag. Otherwise the flag is cleared before
    // drawing, and with a texture the stored image is drawn at (0,0) with the view size on every
    // call, so a clean frame reuses the last content.
    protected final void draw(Renderer renderer) {
        if ((flags & FLAG_INVISIBLE) != 0) {
            return;
        }
        boolean dirty = (flags & FLAG_DIRTY) != 0;
        flags &= (~FLAG_DIRTY);
        if (drawable == null) {
            drawBackground(renderer);
            onDraw(renderer, dirty);
        } else {
            // redraw into the offscreen texture only when dirty, then blit it
            if (dirty) {
                renderer.pushRenderTexture(drawable);
                drawBackground(renderer);
                onDraw(renderer, dirty);
                renderer.finish();
            }
            renderer.drawTexture(drawable, 0, 0, size.width, size.height);
        }
    }

    // Only textures that report being attached are queued for removal.
    protected void releaseDrawable(RenderTexture drawable) {
        if (drawable != null && drawable.isAttached()) {
            removeItemAsync(drawable);
        }
    }

    protected final void addItemDeferred(Attachable attachable) {
        if (null == attachable) {
            return;
        }
        runOnRoot(() -> {
            addItem(attachable);
        });
    }

    // Fills the view's whole size; nothing is drawn when the colour was stored as null.
    protected void drawBackground(Renderer renderer) {
        if (backgroundColor != null) {
            renderer.drawColor(0, 0, size.width, size.height, 0, backgroundColor, true);
        }
    }

    // Runs only when the root actually changes, including a change to null, which also calls
    // onAttachRoot. A stored animation is started again against the new root.
    protected final void setRoot(RootView gpuRoot) {
        if (gpuRoot != this.gpuRoot) {
            this.gpuRoot = gpuRoot;
            onAttachRoot(gpuRoot);
            if (mAnimation != null) {
                startAnimation(mAnimation);
            }
        }
    }

    protected boolean dispatchTouchEvent(MotionEvent ev) {
        return onTouch(ev);
    }

    // Does nothing for views created without usesDrawable; otherwise the old texture is released
    // before a texture of the new size is created.
    protected void updateDrawable(Size2<Integer> size) {
        if (usesDrawable) {
            if (drawable != null) {
                releaseDrawable(drawable);
            }
            drawable = createDrawable(size);
        }
    }

    // Dropped silently when no root is attached.
    protected final void postDelayedOnRoot(Runnable action, long delay) {
        RootView gpuRoot = this.gpuRoot;
        if (null != gpuRoot) {
            gpuRoot.postDelayed(action, delay);
        }
    }

    public final float getAlpha() {
        return transform.alpha;
    }

    public final Rect getBounds() {
        return bounds;
    }

    public Size2<Integer> getMeasuredSize() {
        return measuredSize;
    }

    public final GPUViewGroup getParent() {
        return parent;
    }

    public final float getPivotX() {
        return transform.pivotX;
    }

    public final float getPivotY() {
        return transform.pivotY;
    }

    public final float getRotation() {
        return transform.rotation;
    }

    public final float getScaleX() {
        return transform.scaleX;
    }

    public final float getScaleY() {
        return transform.scaleY;
    }

    public final Size2<Integer> getSize() {
        return size;
    }

    public Object getTag() {
        return tags.get("def_tag");
    }

    public Object getTag(String key) {
        return tags.get(key);
    }

    public final Rect getTouchExtension() {
        return touchExtension;
    }

    public final float getTranslateX() {
        return transform.translateX;
    }

    public final float getTranslateY() {
        return transform.translateY;
    }

    @SuppressWarnings("WeakerAccess")
    public final int getVisibility() {
        // Any flag state without the invisible bit reports VISIBLE.
        return (flags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    /**
     * Invalidate the whole view. If the view is visible and attached to a root view,
     * {@link #draw(Renderer)} will be called at some point in
     * the future.
     */

    @SuppressWarnings("WeakerAccess")
    public final void invalidate() {
        // Does nothing when the view is invisible or detached; otherwise each ancestor sets its
        // own dirty flag through parent.invalidate, and the top view asks the root to invalidate.
        if ((flags & FLAG_INVISIBLE) != 0) {
            return;
        }
        RootView gpuRoot = this.gpuRoot;
        if (null == gpuRoot) {
            return;
        }
        flags |= FLAG_DIRTY;
        if (null != parent) {
            parent.invalidate();
        } else {
            gpuRoot.invalidate();
        }
    }

    public final boolean isClickable() {
        return (flags & FLAG_CLICKABLE) == FLAG_CLICKABLE;
    }

    // The new texture is queued for attachment through the normal item path before it is returned.
    protected RenderTexture createDrawable(Size2<Integer> size) {
        RenderTexture texture = new RenderTexture(size);
        addItemDeferred(texture);
        return texture;
    }

    /**
     * Applies the given bounds and layout position through the root view.
     */
    public void layout(int left, int top, int right, int bottom, int layoutX, int layoutY) {
        // Both bounds and layout position are applied together under the root.
        runOnRoot(() -> {
            applyLayout(layoutX, layoutY, left, top, right, bottom);
        });
    }

    /**
     * This is called to find out how big a view should be. The parent
     * supplies constraint information in the width and height parameters.
     * <p/>
     * <p>The actual measurement work of a view is performed in
     * {@link #onMeasure(int, int)}, called by this method. Therefore, only
     * {@link #onMeasure(int, int)} can and must be overridden by subclasses.
     * </p>
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @see #onMeasure(int, int)
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * <p>Measure the view and its content to determine the measured width and the
     * measured height. This method is invoked by {@link #measure(int, int)} and
     * should be overriden by subclasses to provide accurate and efficient
     * measurement of their contents.</p>
     *
     * @param widthMeasureSpec  horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     * @param heightMeasureSpec vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link View.MeasureSpec}.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a width or height spec that is UNSPECIFIED, the default measures that dimension as
        // 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    // A touch listener takes every event and bypasses click handling. A clickable view consumes
    // every action but fires a click only on ACTION_UP inside bounds, or expandedBounds, shifted
    // by the translation: with bounds (0,0,100,100) and translateX 20, an up at x=110 clicks and
    // one at x=10 does not. Scale and rotation are not considered.
    protected boolean onTouch(MotionEvent event) {
        if (null != touchListener) {
            return touchListener.onTouch(this, event);
        } else if (isClickable()) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    Rect boundRect = new Rect(bounds);
                    if (!expandedBounds.isEmpty()) {
                        boundRect.set(expandedBounds);
                    }
                    boundRect.offset((int) getTranslateX(), (int) getTranslateY());
                    if (boundRect.contains(x, y) && null != clickListener) {
                        clickListener.onClick(this);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    protected void onVisibilityChanged(int visibility) {
    }

    // Propagates up the parent chain; a view without a parent asks an attached root to redraw.
    protected final void requestLayout() {
        flags |= FLAG_LAYOUT_REQUESTED;
        if (null != parent) {
            parent.requestLayout();
        } else if (null != gpuRoot) {
            gpuRoot.requestRedraw();
        }
    }

    // Returns this so calls can be chained; invalidate runs only when the value changed.
    public final GPUView setAlpha(float alpha) {
        if (transform.updateAlpha(alpha)) {
            invalidate();
        }
        return this;
    }

    public final void setBackgroundColor(int backgroundColor) {
        setBackgroundColor(new Color2(backgroundColor));
    }

    // Colours with alpha at or below 0.001 are stored as null, so drawBackground skips them;
    // invalidate runs only when the comparison against the current colour reports a difference.
    public final void setBackgroundColor(Color2 backgroundColor) {
        Color2 newColor = (backgroundColor.alpha > 0.001 ? backgroundColor : null);
        if (!Color2.areEqual(backgroundColor, this.backgroundColor)) {
            this.backgroundColor = newColor;
            invalidate();
        }
    }

    public final void setClickable(boolean clickable) {
        runOnRoot(() -> {
            applyClickable(clickable);
        });
    }

    public void setLayoutParameter(GPUViewGroup.LayoutParams parameter) {
        layoutParameter = parameter;
        // Marks this view and its ancestors as needing layout.
        requestLayout();
    }

    protected final void setMeasuredDimension(int measuredWidth, int measuredHeight) {
        measuredSize.width = measuredWidth;
        measuredSize.height = measuredHeight;
    }

    // Makes the view clickable through runOnRoot, so click handling in onTouch applies unless a
    // touch listener is set.
    public void setOnClickListener(OnClickListener onClickListener) {
        setClickable(true);
        this.clickListener = onClickListener;
    }

    // A non-null listener takes precedence over click handling in onTouch.
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        touchListener = onTouchListener;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        runOnRoot(() -> {
            applyPaddings(left, top, right, bottom);
        });
    }

    public final GPUView setPivotX(float pivotX) {
        if (transform.updatePivotX(pivotX)) {
            invalidate();
        }
        return this;
    }

    public final GPUView setPivotY(float pivotY) {
        if (transform.updatePivotY(pivotY)) {
            invalidate();
        }
        return this;
    }

    public final GPUView setRotation(float rotation) {
        if (transform.updateRotation(rotation)) {
            invalidate();
        }
        return this;
    }

    public final GPUView setScaleX(float scaleX) {
        if (transform.updateScaleX(scaleX)) {
            invalidate();
        }
        return this;
    }

    public final GPUView setScaleY(float scaleY) {
        if (transform.updateScaleY(scaleY)) {
            invalidate();
        }
        return this;
    }

    public void setTag(Object tag) {
        tags.put("def_tag", tag);
    }

    public void setTag(String key, Object tag) {
        tags.put(key, tag);
    }

    // Rect.set copies the values, but hit testing uses them only after the next bounds application
    // recomputes expandedBounds.
    public void setTouchExtension(final Rect rect) {
        runOnRoot(() -> {
            applyTouchExtension(rect);
        });
    }

    public final GPUView setTranslateX(float translateX) {
        if (transform.updateTranslateX(translateX)) {
            invalidate();
        }
        return this;
    }

    public final GPUView setTranslateY(float translateY) {
        if (transform.updateTranslateY(translateY)) {
            invalidate();
        }
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public final void setVisibility(final int status) {
        // Changes visibility under the root; applyVisibility does nothing when the status already
        // matches.
        runOnRoot(() -> {
            applyVisibility(status);
        });
    }

    /**
     * Start animating this view.
     *
     * @param animation The animation to start
     */
    public final void startAnimation(Animation animation) {
        // The animation is stored even without a root, so setRoot can start it later.
        runOnRoot(() -> {
            applyAnimation(animation);
        });
    }
}
