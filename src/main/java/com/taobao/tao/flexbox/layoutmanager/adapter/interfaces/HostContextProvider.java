/*
 * Declares host services: a context, conversion of a value to pixel size, integer feature-flag
 * checks, and resolving a view from a path with render parameters.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

public interface HostContextProvider {
    Context getContext();
    int getPixelSize(Context context, int value);
    boolean isFeatureEnabled(int featureFlag);
    Object resolveView(String path, RenderManager manager, RenderManager.RenderParams params);
}
