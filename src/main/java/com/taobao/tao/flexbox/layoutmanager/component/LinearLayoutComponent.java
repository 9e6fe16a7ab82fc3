/*
 * Builds a vertical LinearLayout in two parts. The first child shows content limited to a number
 * of lines; the optional second child is shown below it only when that content is cut short, or
 * always when lines is -1. measureLine groups the first child's children into lines from their
 * measured y and height and returns a LineMetrics with the clipped content height and the combined
 * height. applyAttr uses the stored lineMetrics to size and render the children. onLayout and
 * applyAttr look at no more than the first two children.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.yoga.YogaMeasureFunction;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.Scrollable;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams;

import java.util.Map;

public class LinearLayoutComponent extends Component implements Scrollable {

    public static class LinearViewParams extends AttrParams {
        /**
         * Maximum number of lines for the first child; -1 means no limit and always shows the
         * second child. Integer.MAX_VALUE is passed as the parse fallback, and the field is 0
         * before the attribute arrives.
         */
        public int lines;

        @Override
        protected void parseAttr(Context context, String attr, Object value) {
            if (attr.equals("lines")) {
                this.lines = LayoutUtils.getInt(value, Integer.MAX_VALUE);
            }
        }
    }

    /**
     * contentHeight is the height given to the first child. lineHeight adds the second child's
     * height only when the second child is shown.
     */
    static class LineMetrics {
        int contentHeight = 0;
        int lineHeight = 0;
        boolean hasSecondLine = false;
        int lineCount = 0;
    }

    /**
     * Null until assigned. applyAttr reads it without a null check, so metrics must be stored
     * before the view is applied.
     */
    LineMetrics lineMetrics = null;

    public void applyAttr(LinearLayout linearLayout, LinearViewParams linearParams, Map diffAttributes, boolean animated) {
        super.applyAttrForView(linearLayout, linearParams, diffAttributes, animated);
        if (!node.children.isEmpty()) {
            LayoutNode child0 = node.children.get(0);
            child0.renderWith(linearLayout.getContext());
            View childView = child0.getView();
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // The first child's height is set to the content height from the metrics. This happens
            // only when the height differs, so a new layout is requested only on a change.
            if (layoutParams.height != lineMetrics.contentHeight) {
                layoutParams.height = lineMetrics.contentHeight;
                childView.setLayoutParams(layoutParams);
            }
        }
        // hasSecondLine can only be true when a second node was passed to measureLine.
        if (lineMetrics.hasSecondLine) {
            node.children.get(1).renderWith(linearLayout.getContext());
        }
    }

    @Override
    public void applyAttrForView(View view, AttrParams viewParams, Map diffAttributes, boolean animated) {
        applyAttr((LinearLayout) view, (LinearViewParams) viewParams, diffAttributes, animated);
    }

    @Override
    protected AttrParams generateViewParams() {
        return createViewParams();
    }

    protected LinearViewParams createViewParams() {
        return new LinearViewParams();
    }

    @Override
    public View onCreateView(Context context) {
        return createLinearLayout(context);
    }

    public LinearLayout createLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    @Override
    public void onLayout() {
        super.onLayout();
        if (!node.children.isEmpty()) {
            node.children.get(0).layout();
        }
        if (node.children.size() > 1) {
            node.children.get(1).layout();
        }
    }

    @Override
    public YogaMeasureFunction onCreateMeasureFunction() {
        return measureFunction;
    }

    private YogaMeasureFunction measureFunction = new LinearMeasureFunction(this);

    /**
     * Counts lines by comparing each child only with the child just before it. firstLineHeightSum
     * ends as the largest bottom among child 0 and the children that fall on line number `lines`.
     */
    final LineMetrics measureLine(LayoutNode first, LayoutNode second, int lines) {
        LineMetrics lm = new LineMetrics();
        int lineTotal = 0;
        int firstLineHeightSum = 0;
        if (first != null && first.children != null) {
            int childCount = first.children.size();
            if (childCount > 0) {
                lineTotal = 1;
                firstLineHeightSum = first.children.get(0).getMeasureResult().y + first.children.get(0).getMeasureResult().height;
            }
            // compares each child with the next one; a child starting below the previous one begins a new line
            for (int i = 0; i < childCount; ) {
                LayoutNode child1 = first.children.get(i);
                if (++i < childCount) {
                    LayoutNode child2 = first.children.get(i);
                    if (child2.getMeasureResult().y >= child1.getMeasureResult().y + child1.getMeasureResult().height) {
                        lineTotal ++;
                        if (lines == lineTotal) {
                            firstLineHeightSum = Math.max(firstLineHeightSum, child2.getMeasureResult().y + child2.getMeasureResult().height);
                        }
                    } else {
                        if (lines == lineTotal) {
                            firstLineHeightSum = Math.max(firstLineHeightSum, child2.getMeasureResult().y + child2.getMeasureResult().height);
                        }
                    }
                }
            }
        }
        int secondLineHeight = 0;
        if (second != null) {
            secondLineHeight = second.getMeasureResult().height;
        }
        // With -1 the first child keeps its full height and the second is always added. Otherwise
        // a limit that covers all lines keeps the full height with no second child, and a smaller
        // limit cuts the content at firstLineHeightSum.
        if (lines == -1) {
            lm.contentHeight = first.getMeasureResult().height;
            lm.lineHeight = lm.contentHeight + secondLineHeight;
            lm.lineCount = lineTotal;
            lm.hasSecondLine = second != null;
        } else {
            if (lines >= lineTotal) {
                lm.contentHeight = lm.lineHeight = first.getMeasureResult().height;
                lm.lineCount = lineTotal;
                lm.hasSecondLine = false;
            } else {
                lm.contentHeight = firstLineHeightSum;
                lm.lineHeight = firstLineHeightSum + secondLineHeight;
                lm.lineCount = lines;
                lm.hasSecondLine = second != null;
            }
        }
        return lm;
    }
}
