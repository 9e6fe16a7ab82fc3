package com.taobao.taopai.container.edit.impl.modules.textlabel;

public class TextLabelPanelFragmentModule extends com.taobao.taopai.container.module.CustomModule {
}
