/*
 * Supplies the music panel, making a new MusicPanelFragment on each call to createFragment.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

/**
 * The module of the music panel.
 */
public class MusicPanelFragmentModule extends CustomModule {

    @Override
    public CustomFragment createFragment() {
        return new MusicPanelFragment();
    }
}
