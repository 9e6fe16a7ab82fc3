/*
 * Owns a native project handle. The package-private constructor also builds a private App plus a
 * Viewer, an Editor and a MeEditor on that handle; the public one shares a given App and builds
 * none of them. destroy tears down the editor, then the viewer, then the native project, then a
 * private App, and a zero handle marks the project as destroyed. load installs the inspector only
 * while cLoad runs, so native inspection callbacks can consult it.
 */
package com.alibaba.marvel;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.OnFirstFrameListener;
import com.alibaba.marvel.java.ResourceInspector;

import java.util.HashMap;
import java.util.Map;

@Keep
public class Project {

    @Keep
    private long nativeAppId = 0;

    @Keep
    private long nativeProjectId = 0;

    @Keep
    private long globalObjCache = 0;

    @Keep
    private Map<String, String> nativeStrMap = new HashMap<>();

    @Keep
    private Map<String, String> nativeStatMap = new HashMap<>();

    private boolean isPrivateApp = false;
    private App app;
    private Viewer viewer;
    private Editor editor;
    private MeEditor meEditor;

    /**
     * nativeAppId must be set before cInit. Viewer and Editor are built after cInit, so they
     * receive the handle value cInit leaves in nativeProjectId.
     */
    Project(){
        app = new App();
        isPrivateApp = true;
        nativeAppId = app.getNativeId();
        cInit();
        viewer = new Viewer(nativeProjectId);
        editor = new Editor(nativeProjectId);
        meEditor = new MeEditor(editor);
    }

    /**
     * isPrivateApp stays false, so destroy leaves this App alive, and viewer, editor and meEditor
     * stay null.
     */
    public Project(App app) {
        this.app = app;
        nativeAppId = app.getNativeId();
        cInit();
    }

    /**
     * The zero check makes repeat calls do nothing, including the call from finalize after an
     * explicit destroy.
     */
    public void destroy() {
        if(nativeProjectId == 0) {
            return;
        }

        if(editor != null) {
            editor.destroy();
        }

        if(viewer != null) {
            viewer.stop();
            viewer.destroy();
        }
        cDestroy();
        nativeProjectId = 0;
        globalObjCache = 0;
        if(isPrivateApp) {
            if(app != null) {
                app.destroy();
                app = null;
            }
        }
    }

    /**
     * Returns -1 once the project is destroyed; otherwise it returns the exporter's own result.
     */
    public int export(Exporter exporter) {
        if(nativeProjectId == 0) {
            return -1;
        }
        return exporter.export(nativeProjectId);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public App getApp() {
        return app;
    }

    public Editor getEditor() {
        return editor;
    }

    public MeEditor getMeEditor() {
        return meEditor;
    }

    long getNativeId() {
        return nativeProjectId;
    }

    public int getOption(String option, StringBuilder value) {
        return cGetStrParam(option, value);
    }

    public Viewer getViewer() {
        return viewer;
    }

    private ResourceInspector inspector;

    /**
     * Returns the Pass value when no inspector is set; otherwise it returns the numeric value of
     * the inspector's verdict.
     */
    @Keep
    private int nativeCallbackInspect(Map<String, String> inspectResult) {
        ResourceInspector.Ret ret = ResourceInspector.Ret.Pass;
        if(inspector != null) {
            ret = inspector.onResourceInspect(inspectResult);
        }
        return ret.val();
    }

    /**
     * The inspector is cleared right after cLoad returns, so inspection callbacks that arrive
     * later get Pass.
     */
    public boolean load(String data, ResourceInspector inspector) {
        this.inspector = inspector;
        boolean ret = cLoad(data);
        this.inspector = null;
        return ret;
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
        if(viewer != null) {
            viewer.setOnFirstFrameListener(listener);
        }
    }

    /**
     * 在对应的option（key）中设置相应的值
     */
    public int setOption(String option, String value) {
        return cSetStrParam(option, value);
    }

    private native void cDestroy();
    private native int cGetStrParam(String option, StringBuilder value);
    private native void cInit();
    private native boolean cLoad(String data);
    private native int cSetDblParam(String option, double value);
    private native int cSetI64Param(String option, long value);
    private native int cSetStrParam(String option, String value);

}
