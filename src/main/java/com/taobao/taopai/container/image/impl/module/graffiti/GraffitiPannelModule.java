/*
 * Panel-side module: it creates the GraffitiPannelFragment and holds the group reference that the
 * fragment uses to reach the overlay. GraffitiModuleGroup sets this reference when it creates the
 * module.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * 操作面板层，负责涂鸦UI的交互
 *
 * 一般来说涂鸦的面板层将会在操作面板中展现出来
 *
 */
public class GraffitiPannelModule extends CustomModule {
    // root module
    public GraffitiModuleGroup mModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new GraffitiPannelFragment();
    }

    public void setModuleGroup(GraffitiModuleGroup mModuleGroup) {
        this.mModuleGroup = mModuleGroup;
    }

    public GraffitiModuleGroup getModuleGroup() {
        return mModuleGroup;
    }
}
