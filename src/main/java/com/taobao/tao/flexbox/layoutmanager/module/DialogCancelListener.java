/*
 * Dialog cancel listener, run when the dialog is cancelled rather than closed through a button,
 * that replies to a module callback with ret set to cancel.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.content.DialogInterface;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.ModuleCallback;

import java.util.HashMap;
import java.util.Map;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ModuleCallback callback;
    final DispatchEvent bridge;

    DialogCancelListener(ModuleCallback d1, DispatchEvent c1) {
        this.callback = d1;
        this.bridge = c1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The reply matches the cancel button's map, so both routes look the same to the caller.
        Map<String, String> responseMap = new HashMap<>();
        responseMap.put("ret", "cancel");
        this.callback.respond(this.bridge, responseMap);
    }
}
