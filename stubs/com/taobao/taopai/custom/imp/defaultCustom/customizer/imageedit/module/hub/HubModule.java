package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub;

public class HubModule extends com.taobao.taopai.container.module.CustomModule {
}
