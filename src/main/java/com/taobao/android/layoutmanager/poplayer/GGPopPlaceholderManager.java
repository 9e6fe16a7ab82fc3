package com.taobao.android.layoutmanager.poplayer;

import android.content.BroadcastReceiver;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

/**
 * Process-wide singleton holding the one current placeholder and the status handlers that fill the
 * JSON pushed to TNode.
 */
public class GGPopPlaceholderManager {

    private GGPopPlaceholder placeholder;

    private final StatusHandler largeIconHandler = new LargeIconHandler(this);
    private StatusHandler festivalHandler = new FestivalHandler(this);

    private StatusHandler popLayerCountHandler = new PopLayerCountHandler(this);
    private StatusHandler mainTabHandler = new MainTabHandler(this);
    private StatusHandler homeLiveTabHandler = new HomeLiveTabHandler(this);
    private StatusHandler callbackHandler;

    /**
     * 异步监听 PopLayer 状态, push 给 TNode
     * 收到 PopLayer 事件后的处理逻辑
     */
    private BroadcastReceiver eventReceiver = new PopLayerEventReceiver(this);

    private GGPopPlaceholderManager() {
        // The status handlers run in the order declared, the large icon handler last.
        festivalHandler.next = popLayerCountHandler;
        popLayerCountHandler.next = mainTabHandler;
        mainTabHandler.next = homeLiveTabHandler;
        callbackHandler = festivalHandler;
    }

    public static GGPopPlaceholderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean isDisplayMeDisabled() {
        // Any config value other than exactly "true" enables displayMe; the default keeps it
        // disabled.
        return UrlUtils.getConfigAdapter().getConfig("weitao_switch", "disable_ggPopPlaceholder_displayme", "true").equals("true");
    }

    public boolean hasPlaceholder() {
        return placeholder != null;
    }

    public void clearPlaceholder() {
        placeholder = null;
    }

    public void closePlaceholder() {
        if (placeholder != null) {
            placeholder.close();
        }
    }

    public void setPlaceholder(GGPopPlaceholder placeholder) {
        this.placeholder = placeholder;
    }

    public void dispatchStatus(final EngineHost.DispatchEvent event) {
        JSONObject json = new JSONObject();
        // largeIconMode starts true and the handlers here only ever turn it off.
        if (callbackHandler != null) {
            callbackHandler.handle(event, json, true);
        }
    }

    private static class InstanceHolder {
        private static GGPopPlaceholderManager INSTANCE = new GGPopPlaceholderManager();
    }

    abstract class StatusHandler {
        /**
         * Read as each handler is constructed, so largeIconHandler must stay declared before the
         * other handler fields; its own next stays null. The constructor links the others in turn.
         */
        StatusHandler next = largeIconHandler;
        abstract void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode);
    }
}
