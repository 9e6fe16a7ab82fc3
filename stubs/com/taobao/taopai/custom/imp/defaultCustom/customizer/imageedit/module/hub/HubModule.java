// Stand-in for the default image editor hub module; the hub's view is not part of this build, so it has no fragment.
package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class HubModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return null;
    }
}
