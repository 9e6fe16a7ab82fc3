package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The default hub of the video edit page: the tool bar and the preview controls.
 */
public class HubModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new HubFragment();
    }
}
