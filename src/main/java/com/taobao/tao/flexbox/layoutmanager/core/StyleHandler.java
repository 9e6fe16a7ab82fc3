package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.drawable.Drawable;

/**
 * Applies one style of a node's view params to its view (V) or to the drawables (D) it draws with.
 */
public abstract class StyleHandler<V, D, P> {
    public abstract void apply(Component component, V view, P params, LayoutNode.PageAnimation pageAnimation);

    public void apply(Component component, D[] drawables, P params, LayoutNode.PageAnimation pageAnimation) {
    }

    /** Whether changes of this style may be applied together in one pass. */
    public boolean isBatchable() {
        return false;
    }

    /** A handler that only touches views. */
    public abstract static class ViewStyleHandler<V, P> extends StyleHandler<V, Drawable, P> {
    }
}
