/*
 * Supplies the effect panel, making a new EffectPanelFragment on each call to createFragment.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the video effect panel.
 */
public class EffectPanelFragmentEditorModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new EffectPanelFragment();
    }
}
