package com.taobao.taopai.container.edit.impl.modules.filter;

public class FilterPanelFragmentEditorModule extends com.taobao.taopai.container.module.CustomModule {
}
