/*
 * Lazily creates a single EditPannelModule the first time the "Edit-panel" tag is requested and
 * returns that same instance afterwards, while any other tag yields null.
 */
package com.taobao.taopai.container.image.impl.module.edit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class EditModuleGroup  extends CustomModuleGroup {

    public EditPannelModule mEditPannelModule;

    @Override
    public CustomModule onCreateModule(String tag) {
        if ("Edit-panel".equals(tag)) {
            if (null == mEditPannelModule) {
                mEditPannelModule = new EditPannelModule();
            }
            return mEditPannelModule;
        }
        return null;
    }

}
