/*
 * Supplies the image crop panel's module with its view: each createFragment call builds a new
 * CropPannelFragment.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the image crop panel.
 */
public class CropPannelModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new CropPannelFragment();
    }
}
