package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.util.SwitchCenter;

/**
 * Listens to the "badDSL" switch: when it names the md5 of the current page's description, the
 * page is loaded and rendered again.
 */
class BadDslListener implements SwitchCenter.SwitchListener {
    final RenderManager engine;

    BadDslListener(RenderManager engine) {
        this.engine = engine;
    }

    @Override
    public void onSwitchChanged(String group, String name, String value) {
        String md5 = engine.getCurrentMd5();
        if (value != null && md5 != null && value.contains(md5) && !engine.isDestroyed()) {
            engine.reloadPage(engine.getCurrentPage());
        }
    }
}
