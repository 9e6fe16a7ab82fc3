/*
 * Dialog button listener that replies to a module callback with a map whose ret entry is confirm;
 * the button index passed in is not checked.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.content.DialogInterface;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.ModuleCallback;

import java.util.HashMap;
import java.util.Map;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final ModuleCallback callback;
    final DispatchEvent bridge;

    DialogConfirmListener(ModuleCallback d1, DispatchEvent c1) {
        this.callback = d1;
        this.bridge = c1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The map carries a single ret entry, the same shape the cancel listeners use with cancel.
        Map<String, String> responseMap = new HashMap<>();
        responseMap.put("ret", "confirm");
        this.callback.respond(this.bridge, responseMap);
    }
}
