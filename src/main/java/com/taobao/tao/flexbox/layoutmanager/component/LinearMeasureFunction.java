package com.taobao.tao.flexbox.layoutmanager.component;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

/**
 * Measures a LinearLayoutComponent: its height is the first child cut to the line limit, plus the
 * second child when that one shows. The metrics are kept on the component for applyAttr.
 */
final class LinearMeasureFunction implements YogaMeasureFunction {
    private final LinearLayoutComponent component;

    LinearMeasureFunction(LinearLayoutComponent component) {
        this.component = component;
    }

    @Override
    public long measure(YogaNode yogaNode, float width, YogaMeasureMode widthMode, float height, YogaMeasureMode heightMode) {
        LayoutNode node = component.getNode();
        LayoutNode first = node.children.size() > 0 ? node.children.get(0) : null;
        LayoutNode second = node.children.size() > 1 ? node.children.get(1) : null;
        int lines = ((LinearLayoutComponent.LinearViewParams) component.getViewParams()).lines;
        component.lineMetrics = component.measureLine(first, second, lines);
        return YogaMeasureOutput.make(width, component.lineMetrics.lineHeight);
    }
}
