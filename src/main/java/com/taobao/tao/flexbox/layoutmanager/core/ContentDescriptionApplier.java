/*
 * Copies the component's content description onto its view on every apply; the attribute params
 * and page animation are not read.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

final class ContentDescriptionApplier extends PropertyApplier.SimpleApplier<View, AttrParams> {

    @Override
    public void apply(Component component, View view, AttrParams attrParams, LayoutNode.PageAnimation pageAnimation) {
        Component blockComponent = component;
        view.setContentDescription(blockComponent.getContentDescription());
    }
}
