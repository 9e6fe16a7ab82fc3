package com.taobao.taopai.custom.api.edit;

public abstract class EditorImageCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
