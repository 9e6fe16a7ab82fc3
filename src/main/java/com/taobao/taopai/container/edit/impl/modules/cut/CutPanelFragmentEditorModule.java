package com.taobao.taopai.container.edit.impl.modules.cut;

public class CutPanelFragmentEditorModule extends com.taobao.taopai.container.module.CustomModule {
}
