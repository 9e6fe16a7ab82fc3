package com.taobao.taopai.custom.api.record;

public abstract class MediaCaptureToolCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
