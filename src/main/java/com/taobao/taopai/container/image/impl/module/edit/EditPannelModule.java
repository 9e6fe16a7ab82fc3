package com.taobao.taopai.container.image.impl.module.edit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the image edit panel (crop, graffiti, mosaic entrances).
 */
public class EditPannelModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new EditPannelFragment();
    }
}
