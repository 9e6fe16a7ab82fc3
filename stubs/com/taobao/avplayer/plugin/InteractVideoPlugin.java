// Stand-in for the interactive video SDK's WindVane plugin (InteractVideoWVPlugin).
package com.taobao.avplayer.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/** The bridge object pages reach as "InteractVideoWVPlugin"; no interactive video engine stands behind it. */
public class InteractVideoPlugin extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
