/*
 * Receives URL-open callbacks from the link panel and, on a debuggable build, logs the item's URL;
 * it does nothing else with the item.
 */
package com.alibaba.aliweex.adapter.component;

import com.alibaba.aliweex.adapter.view.LinkItem;
import com.alibaba.aliweex.adapter.view.LinkPanel;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

class OpenUrlListener implements LinkPanel.OnUrlOpenListener {
    final WXLatestVisitView view;

    OpenUrlListener(WXLatestVisitView view) {
        this.view = view;
    }

    @Override
    public void onUrlOpened(LinkItem item) {
        // A null item or an item without a URL is ignored, so the log never prints a null URL.
        if (item != null && item.getUrl() != null) {
            if (WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("openUrl:" + item.getUrl());
            }
        }
    }
}
