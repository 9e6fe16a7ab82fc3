/*
 * Gives the layout renderer fixed host answers: the app-wide context from AppHolder, pixel sizes
 * returned unchanged, and every feature id reported disabled.
 */
package com.taobao.tixel.pibusiness.common.tnode;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.HostContextProvider;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class TNodeAdapter implements HostContextProvider {
    @Override
    public Object resolveView(String templateName, RenderManager renderManager, RenderManager.RenderParams params) {
        // Returns a boxed Boolean that is true only for "update_props". Null, the other listed
        // names and any unknown name all give false.
        if (templateName == null) {
            return false;
        }
        switch (templateName) {
            case "video_auto_play": {
                return false;
            }
            case "update_props": {
                return true;
            }
            case "release_drawable": {
                return false;
            }
        }
        return false;
    }

    @Override
    public Context getContext() {
        return AppHolder.INSTANCE.getContext();
    }

    @Override
    public int getPixelSize(Context context, int originSize) {
        return originSize;
    }

    @Override
    public boolean isFeatureEnabled(int i) {
        return false;
    }
}
