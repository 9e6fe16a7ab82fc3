package com.taobao.taopai.custom.api.edit;

public abstract class EditorImageToolCustomizer extends com.taobao.taopai.custom.api.TaopaiCustomizer {
}
