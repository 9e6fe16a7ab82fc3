/*
 * Capture module for Picasso scenes that picks the hub fragment from taopaiParams.bizScene:
 * picasso_shootme gives PicassoShootFragment, picasso_cut gives PicassoCutFragment, and any other
 * scene gives null.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;

public class PicassoModule extends MediaCaptureModule {
    public PicassoModule(String moduleName, TaopaiParams params, RecorderModel recorderModel,
                         MediaEditorSession editorSession) {
        super(moduleName, params, recorderModel, editorSession);
    }

    @Override
    protected MediaCaptureToolFragment createHubFragment() {
        // Calling equals on the literal lets a null bizScene fall through to the null return
        // instead of throwing.
        if ("picasso_shootme".equals(taopaiParams.bizScene)) {
            return new PicassoShootFragment();
        }
        if ("picasso_cut".equals(taopaiParams.bizScene)) {
            return new PicassoCutFragment();
        }
        return null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
