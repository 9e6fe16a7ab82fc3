package com.taobao.taopai.container.edit.impl.modules.textlabel;

public class TextLabelOverlayFragmentModule extends com.taobao.taopai.container.module.CustomModule {
}
