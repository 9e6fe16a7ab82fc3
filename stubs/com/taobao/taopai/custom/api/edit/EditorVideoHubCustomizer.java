package com.taobao.taopai.custom.api.edit;

public abstract class EditorVideoHubCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
