package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;

/**
 * Applies one group of a node's view params to its view (V) or to the drawables (D) it draws with.
 */
public abstract class PropertyApplier<V, D, P> {
    public abstract void apply(Component component, V view, P params, LayoutNode.PageAnimation pageAnimation);

    public void apply(Component component, D[] drawables, P params, LayoutNode.PageAnimation pageAnimation) {
    }

    /** Whether a change of this group may be animated when the page animates its layout. */
    public boolean supportsAnimatedLayout() {
        return false;
    }

    /** An applier that only touches views. */
    public abstract static class SimpleApplier<V, P> extends PropertyApplier<V, Drawable, P> {
    }
}
