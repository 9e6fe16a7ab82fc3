package com.taobao.android.layoutmanager.container.secondpage.biz;

import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageController;
import com.taobao.tao.flexbox.layoutmanager.container.secondpage.SecondPageHost;

import java.util.Collections;
import java.util.Map;

/** Sends a page's request for its second page to the host's second-page controller. */
public final class SecondPageRouter {
    private SecondPageRouter() {
    }

    /** obj is the second page's url, or a map of its parameters holding "url"; dropped when the host has no second page. */
    public static void route(SecondPageHost host, Object obj) {
        SecondPageController<?> controller = host.getSecondPageController();
        if (controller == null) {
            return;
        }
        controller.onShow(obj instanceof Map ? (Map) obj : Collections.singletonMap("url", obj));
    }
}
