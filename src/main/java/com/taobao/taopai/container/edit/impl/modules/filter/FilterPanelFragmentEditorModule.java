/*
 * Supplies the filter panel, making a new FilterPanelFragment on each call to createFragment.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the filter panel.
 */
public class FilterPanelFragmentEditorModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new FilterPanelFragment();
    }
}
