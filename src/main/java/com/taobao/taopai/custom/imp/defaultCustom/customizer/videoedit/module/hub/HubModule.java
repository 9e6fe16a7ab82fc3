package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

public class HubModule extends com.taobao.taopai.container.module.CustomModule {
}
