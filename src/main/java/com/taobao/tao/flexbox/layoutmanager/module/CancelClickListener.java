/*
 * View click listener that answers the dispatch event's own callback with the string "cancel" on
 * every click.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;

final class CancelClickListener implements View.OnClickListener {
    final DispatchEvent bridge;

    CancelClickListener(DispatchEvent c1) {
        this.bridge = c1;
    }

    @Override
    public void onClick(View view) {
        // Unlike the dialog listeners, the reply here is a bare string, not a map.
        this.bridge.callback.respond(this.bridge, "cancel");
    }
}
