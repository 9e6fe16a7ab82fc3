package com.taobao.taopai.container.edit.impl.modules.effect;

public class EffectPanelFragmentEditorModule extends com.taobao.taopai.container.module.CustomModule {
}
