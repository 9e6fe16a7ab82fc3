package com.taobao.tixel.pibusiness.common.tnode;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.core.df;
import com.taobao.tixel.pifoundation.arch.AppHolder;

public class TNodeAdapter implements com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.d {
    @Override
    public Object a(String templateName, df renderManager, df.i params) {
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
    public Context aqK() {
        // Always the application context from AppHolder, never an Activity.
        return AppHolder.INSTANCE.getContext();
    }

    @Override
    public int h(Context context, int originSize) {
        // Sizes pass through unchanged.
        return originSize;
    }

    @Override
    public boolean hl(int i) {
        return false;
    }
}
