package com.taobao.taopai.container.edit.impl.modules.music;

public class MusicPanelFragmentModule extends com.taobao.taopai.container.module.CustomModule {
}
