/*
 * A native PopLayer view that registers itself with the GGPopPlaceholderManager singleton while it
 * lives. The registration lets the status chain report largeIconPopIsShowing and lets the manager
 * close the view.
 */
package com.taobao.android.layoutmanager.poplayer;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.taobao.tbpoplayer.view.PopCustomNativeBaseView;

/**
 * GuangGuangPopPlaceholder
 * PopLayer 原生占位视图
 */
@Keep
public class GGPopPlaceholder extends PopCustomNativeBaseView {

    public static final String TYPE_GG_POP_PLACEHOLDER = "guangguangPopPlaceholder";

    public GGPopPlaceholder(Context context) {
        super(context);
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // Unregistering here makes hasPlaceholder return false once the view is torn down.
        GGPopPlaceholderManager.getInstance().clearPlaceholder();
    }

    public View initView(Context context) {
        View view = new View(context);
        // When the config switch disables this call, PopLayerEventReceiver sends a synthetic
        // display event for this type instead.
        if (!GGPopPlaceholderManager.isDisplayMeDisabled()) {
            displayMe();
        }
        GGPopPlaceholderManager.getInstance().setPlaceholder(this);
        return view;
    }
}
