/*
 * Builds the panel fragment with the module bundle as its arguments, which the fragment reads for
 * its background colour, and holds the group link that PasterModuleGroup sets.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public class PasterPanelModule extends CustomModule {
    public PasterModuleGroup mModuleGroup;

    @Override
    public CustomFragment createFragment() {
        PasterPanelFragment f = new PasterPanelFragment();
        f.setArguments(getBundle());
        return f;
    }

    public void setModuleGroup(PasterModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public PasterModuleGroup getModuleGroup() {
        return mModuleGroup;
    }

}
