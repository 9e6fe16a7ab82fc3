package com.taobao.taopai.custom.api.edit;

public abstract class EditorVideoCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
