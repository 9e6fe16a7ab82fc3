package com.taobao.taopai.container.image.impl.module.mosaic;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

/**
 * The mosaic tool of the image editor. Its panel and overlay modules are not among the page's
 * modules (only the drawing view, MosaicView, is), so the group makes none and opening the tool
 * shows nothing.
 */
public class MosaicModuleGroup extends CustomModuleGroup {

    @Override
    public CustomModule onCreateModule(String name) {
        return null;
    }
}
