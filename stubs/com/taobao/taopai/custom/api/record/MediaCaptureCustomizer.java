package com.taobao.taopai.custom.api.record;

public abstract class MediaCaptureCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
