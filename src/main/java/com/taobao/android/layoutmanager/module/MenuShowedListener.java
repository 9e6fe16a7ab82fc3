/*
 * Listener for the public menu being shown, keeping the dispatch event passed to its constructor
 * in a final field.
 */
package com.taobao.android.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.uikit.actionbar.TBPublicMenu;

/**
 * menu展示事件回调
 */
final class MenuShowedListener implements TBPublicMenu.TBOnMenuShowedListener {
    final EngineHost.DispatchEvent flexInstance;
    MenuShowedListener(EngineHost.DispatchEvent flexInstance) {
        this.flexInstance = flexInstance;
    }
}
