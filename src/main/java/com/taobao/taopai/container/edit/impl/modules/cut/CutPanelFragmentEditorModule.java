/*
 * Supplies the cut panel, making a new CutPanelFragment on each call to createFragment.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the video cut panel.
 */
public class CutPanelFragmentEditorModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new CutPanelFragment();
    }
}
