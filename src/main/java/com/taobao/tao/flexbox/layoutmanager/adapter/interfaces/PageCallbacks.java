package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.Map;

/**
 * Told of the behaviour events that a page's trackinfo declares (behavir_click, behavir_expose,
 * behavir_lifecycle, behavir_scroll), with the declared map.
 */
public interface PageCallbacks {
    void onClick(RenderManager engine, Map data);

    void onWillAppear(RenderManager engine, Map data);

    void onWillDisappear(RenderManager engine, Map data);

    void onScrollIdle(RenderManager engine, Map data);

    void onScrollDragging(RenderManager engine, Map data);

    void onPageAppear(RenderManager engine, Map data);

    void onPageDisappear(RenderManager engine, Map data);
}
