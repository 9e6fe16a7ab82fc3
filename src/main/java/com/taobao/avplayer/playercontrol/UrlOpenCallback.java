/*
 * When the callback fires, opens the URL given at construction through the event adapter of the
 * holder's panel. The adapter is looked up on each call, and when none exists the call does
 * nothing.
 */
package com.taobao.avplayer.playercontrol;

import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.playercontrol.hiv.HivNormalCallback;

class UrlOpenCallback implements HivNormalCallback {
    final InteractPanel holder;
    final String url;

    UrlOpenCallback(InteractPanel holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void callback() {
        IDWEventAdapter eventAdapter = holder.panel.dwContext.getDWEventAdapter();
        if (null != eventAdapter) {
            eventAdapter.openUrl(url);
        }
    }
}
