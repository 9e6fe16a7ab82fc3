/*
 * Listener for the public menu being hidden, holding the dispatch event and the ActionMenu given
 * to its constructor in final fields.
 */
package com.taobao.android.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.uikit.actionbar.ActionMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;

/**
 * menu隐藏事件回调
 */
final class MenuHidedListener implements TBPublicMenu.TBOnMenuHidedListener {
    final EngineHost.DispatchEvent flexInstance;
    final ActionMenu menu;
    MenuHidedListener(EngineHost.DispatchEvent flexInstance, ActionMenu menu) {
        this.flexInstance = flexInstance;
        this.menu = menu;
    }
}
