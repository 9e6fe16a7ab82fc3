// Stand-in for the taopai customization framework's record page customizer: makes the record page's modules and passes the page's events on to them.
package com.taobao.taopai.custom.api.record;

import android.content.Intent;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MediaCaptureCustomizer extends TaopaiCustomizer {

    protected RecorderModel mRecorderModel;
    protected MediaEditorSession mMediaEditorSession;

    private final Map<String, IMediaCaptureModule> modules = new LinkedHashMap<>();

    /** Makes the module of that name, or null when there is none. */
    public abstract IMediaCaptureModule onCreateModule(String name);

    /** Plugins the business adds to the page's editor session; null for none. */
    public List<IPlugin> getCustomPlugins() {
        return null;
    }

    protected void onPageEnter() {
    }

    protected void onShowModule(IMediaCaptureModule module) {
    }

    public void setReocrdModule(RecorderModel model) {
        this.mRecorderModel = model;
    }

    public void setMediaEditorSession(MediaEditorSession session) {
        this.mMediaEditorSession = session;
    }

    /** The module of that name, made on first use. */
    public IMediaCaptureModule getModule(String name) {
        IMediaCaptureModule module = modules.get(name);
        if (module == null) {
            module = onCreateModule(name);
            if (module != null) {
                modules.put(name, module);
            }
        }
        return module;
    }

    public void showModule(IMediaCaptureModule module) {
        onShowModule(module);
    }

    public void closeModule(String name) {
        IMediaCaptureModule module = modules.remove(name);
        if (module != null) {
            module.destroy();
        }
    }

    public void pageEnter() {
        onPageEnter();
    }

    public void updateCaptureState(String state, Object value) {
        for (IMediaCaptureModule module : new ArrayList<>(modules.values())) {
            module.updateState(state, value);
        }
    }

    public void changeCaptureMode(String mode) {
        for (IMediaCaptureModule module : new ArrayList<>(modules.values())) {
            module.updateState("record_state_capture_mode", mode);
        }
    }

    public void recordComplete(SequenceBuilder builder) {
        for (IMediaCaptureModule module : new ArrayList<>(modules.values())) {
            module.complete(builder);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IMediaCaptureModule module : new ArrayList<>(modules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        for (IMediaCaptureModule module : new ArrayList<>(modules.values())) {
            module.destroy();
        }
        modules.clear();
        mRecorderModel = null;
        mMediaEditorSession = null;
    }
}
