package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.util.Map;

/**
 * Render performance of the engine's pages: the steps of a render with their cost, preload hits,
 * missing page descriptions and reports that a page's script sends. They go to the log.
 */
public class PerfReporter {
    public static void reportStep(RenderManager engine, LayoutNode page, long costNanos, int step, Map props) {
        Logger.d("TNodePerf", "step " + step + " " + (costNanos / 1000000) + "ms " + props);
    }

    public static void reportPreloadHit(RenderManager engine, boolean hit, String renderUrl, String type) {
        Logger.d("TNodePerf", "preload " + (hit ? "hit " : "miss ") + renderUrl);
    }

    public static void reportMissingDsl(RenderManager engine, String renderUrl, String pageUrl) {
        Logger.e("TNodePerf", "no page description for " + renderUrl + " (" + pageUrl + ")");
    }

    public static void reportPageRendered(RenderManager engine, LayoutNode page) {
        Logger.d("TNodePerf", "rendered " + (page != null ? page.getType() : null));
    }

    public static void report(RenderManager engine, Map data, LayoutNode page) {
        Logger.d("TNodePerf", "report " + data);
    }
}
