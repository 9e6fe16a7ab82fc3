package com.taobao.tao.flexbox.layoutmanager.tool;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * Follows one engine's page for the developer tools: whether it is in front and when it rendered.
 * Dev mode (set by a page description with mode "dev") logs these steps.
 */
public class ToolMonitor {
    private static boolean devMode;
    private final RenderManager engine;
    private boolean resumed;
    private boolean destroyed;

    public ToolMonitor(RenderManager engine) {
        this.engine = engine;
    }

    public static void setDevMode(boolean enabled) {
        devMode = enabled;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    public void onResume() {
        resumed = true;
        log("resume");
    }

    public void onPause() {
        resumed = false;
        log("pause");
    }

    public void onPageRendered(boolean acReady) {
        log("rendered, ac ready: " + acReady);
    }

    public void destroy() {
        destroyed = true;
        log("destroy");
    }

    public boolean isResumed() {
        return resumed && !destroyed;
    }

    private void log(String step) {
        if (devMode) {
            Logger.d("TNodeTool", engine.getName() + " " + step);
        }
    }
}
