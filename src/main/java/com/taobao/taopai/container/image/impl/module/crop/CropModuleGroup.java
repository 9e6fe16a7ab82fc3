/*
 * Lazily creates a single CropPannelModule the first time the "Crop-panel" tag is requested and
 * returns that same instance on later requests, while any other tag yields null.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class CropModuleGroup  extends CustomModuleGroup {

    public CropPannelModule mCropPannelModule;

    @Override
    public CustomModule onCreateModule(String tag) {
        if ("Crop-panel".equals(tag)) {
            if (null == mCropPannelModule) {
                mCropPannelModule = new CropPannelModule();
            }
            return mCropPannelModule;
        }
        return null;
    }
}
