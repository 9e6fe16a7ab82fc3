/*
 * Supplies the record page's default hub. The MediaCaptureModule base receives the name, params,
 * model and session, and this class only chooses the hub's fragment.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;

/**
 * The default hub of the record page: the record controls and tools.
 */
public class HubModule extends MediaCaptureModule {

    public HubModule(String moduleName, TaopaiParams params, RecorderModel recorderModel,
                     MediaEditorSession editorSession) {
        // All four arguments go unchanged to the base constructor.
        super(moduleName, params, recorderModel, editorSession);
    }

    @Override
    protected MediaCaptureToolFragment createHubFragment() {
        // A new HubFragment is made on each call.
        return new HubFragment();
    }
}
