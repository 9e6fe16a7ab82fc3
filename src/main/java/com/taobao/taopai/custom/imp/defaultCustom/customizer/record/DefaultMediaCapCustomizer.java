/*
 * Capture customizer for the default scene that adds no plugins and reports no name. Its one
 * active job is building capture modules on request: onCreateModule turns a module key into a hub
 * or picasso module, and each module shares the inherited params, recorder model and editor
 * session.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record;

import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.HubModule;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso.PicassoModule;

import java.util.List;

public class DefaultMediaCapCustomizer extends MediaCaptureCustomizer {

    @Override
    public List<IPlugin> getCustomPlugins() {
        return null;
    }

    @Override
    protected void onInitialize() {
    }

    @Override
    protected void onPageEnter() {
    }

    @Override
    protected void onShowModule(IMediaCaptureModule iMediaCaptureModule) {
        super.onShowModule(iMediaCaptureModule);
    }

    @Override
    public IMediaCaptureModule onCreateModule(String s) {
        // Any key other than the two matched yields null. A null key throws NullPointerException
        // because equals is called on it.
        return s.equals("customizer_hub")
                ? new HubModule(s, taopaiParams, mRecorderModel, mMediaEditorSession) :
                s.equals("customizer_picasso")
                        ? new PicassoModule(s, taopaiParams, mRecorderModel, mMediaEditorSession) : null;
    }

    @Override
    public String getName() {
        return null;
    }
}
