/*
 * Needs no setup and builds only one module, a new HubModule for "customizer_hub"; every other
 * name yields null.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.edit.EditorImageCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub.HubModule;

public class DefaultImageEditorCustomizer extends EditorImageCustomizer {

    @Override
    public void onInitialize() {
        
    }

    @Override
    public CustomModule onCreateModule(String name) {
        // A null name makes this switch throw a NullPointerException.
        switch (name) {
            case "customizer_hub":
                return new HubModule();

            default:
                return null;
        }
    }
}
