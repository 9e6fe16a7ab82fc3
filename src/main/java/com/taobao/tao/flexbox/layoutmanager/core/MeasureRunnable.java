/*
 * Measures a render request's page data and applies the pending changes to the target cell or tab
 * node when the measured size is non-empty. It then optionally prepares that node and always
 * notifies the request's render callback. pair carries the node and a string list that decide
 * whether there are changes.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.graphics.Rect;
import android.util.Pair;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

import java.util.List;

/**
 * 测量并应用节点尺寸的任务
 */

class MeasureRunnable implements Runnable {
    final LayoutWorker.SizeResolver resolver;

    final Pair pair;

    final RenderManager.RenderRequest item;

    MeasureRunnable(final LayoutWorker.SizeResolver resolver, final Pair pair, final RenderManager.RenderRequest item) {
        this.resolver = resolver;
        this.pair = pair;
        this.item = item;
    }

    public void run() {
        // Changes are computed before measuring and passed to applyPending.
        boolean hasChanges = LayoutWorker.hasChanges((LayoutNode) pair.first, (List<String>) pair.second, item);

        Rect memMeasuredSize = resolver.measure(item.page.nodeData);
        LayoutNode targetNode = null;
        // If the width or height is zero, the apply step is skipped. targetNode then stays null,
        // so prepare is skipped too, but the callback below still runs.
        if (memMeasuredSize.width() > 0 && memMeasuredSize.height() > 0) {
            //应用新结果的尺寸到节点上
            targetNode = (LayoutNode) pair.first;
            targetNode = targetNode.findCellOrTabChild();

            LayoutWorker.applyPending(targetNode, item, hasChanges);
        }

        // 在这里做 prepare
        if (FeatureFlags.isUnusedFlagEnabled() && targetNode != null) {
            targetNode.prepare(LayoutUtils.getPrepareParams(targetNode));
        }

        // The callback fires whether or not a size was applied.
        if (item.renderCallback != null) {
            item.renderCallback.onRendered(item.page);
        }
    }
}
