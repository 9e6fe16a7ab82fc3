/*
 * Supplies the video-editor hub customizer. Only the module name "customizer_hub" produces a new
 * HubModule, and every other name gives null.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub.HubModule;

public class DefaultVideoEditorCustomizer extends EditorVideoHubCustomizer {
    @Override
    public String getName() {
        return null;
    }

    @Override
    protected void onInitialize() {

    }

    @Override
    public CustomModule onCreateModule(String moduleName) {
        // A null moduleName throws NullPointerException, because switching on a String
        // dereferences it.
        switch (moduleName) {
            case "customizer_hub": {
                return new HubModule();
            }
        }
        return null;
    }
}
