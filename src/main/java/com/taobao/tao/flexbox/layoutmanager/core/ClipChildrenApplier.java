/*
 * Applies the clipChildren attribute to the view; views that are not ViewGroups are skipped,
 * because only ViewGroup has setClipChildren.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class ClipChildrenApplier extends PropertyApplier.SimpleApplier<View, AttrParams> {
    @Override
    public void apply(Component component, View view, AttrParams attrParams, LayoutNode.PageAnimation pageAnimation) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipChildren(attrParams.clipChildren);
        }
    }
}
