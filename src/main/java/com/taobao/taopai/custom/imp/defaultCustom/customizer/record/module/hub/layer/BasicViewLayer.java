package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

public abstract class BasicViewLayer  {
}
