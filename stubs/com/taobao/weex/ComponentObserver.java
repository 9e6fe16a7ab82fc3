// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

/** Told when components are made and when their views exist. */
public interface ComponentObserver {
    void onCreate(WXComponent component);

    void onPreDestory(WXComponent component);

    void onViewCreated(WXComponent component, View view);
}
