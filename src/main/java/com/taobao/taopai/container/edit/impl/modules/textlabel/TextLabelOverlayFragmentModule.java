/*
 * Makes a new text label overlay fragment on each call and holds the group that made it.
 * TextLabelModuleGroup sets that group right after constructing the module; until then it is null.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class TextLabelOverlayFragmentModule extends CustomModule {

    private TextLabelModuleGroup mModuleGroup;

    @Override
    public CustomFragment createFragment() {
        return new TextLabelOverlayFragment();
    }

    public TextLabelModuleGroup getModuleGroup() {
        return mModuleGroup;
    }

    public void setModuleGroup(TextLabelModuleGroup moduleGroup) {
        this.mModuleGroup = moduleGroup;
    }
}
