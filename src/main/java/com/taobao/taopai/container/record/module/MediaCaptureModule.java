/*
 * Base for a capture module that owns at most one hub fragment, created lazily by getHubFragment
 * through the createHubFragment hook. closeModule finishes the fragment and asks the editor
 * session, through the "plugin_module" command, to close this module by name. destroy only drops
 * the reference and then calls the onDestroy hook, so subclasses override the hooks while the
 * final methods keep the fragment reference consistent.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

import java.util.HashMap;
import java.util.Map;

public abstract class MediaCaptureModule extends IMediaCaptureModule {

    public final TaopaiParams taopaiParams;
    public RecorderModel recorderModel;
    public MediaEditorSession editorSession;

    /**
     * Null until getHubFragment creates it, and again after closeModule or destroy.
     */
    private MediaCaptureToolFragment mHubFragment;

    public MediaCaptureModule(String moduleName, TaopaiParams taopaiParams, RecorderModel recorderModel, MediaEditorSession editorSession) {
        mModuleName = moduleName;
        this.taopaiParams = taopaiParams;
        this.recorderModel = recorderModel;
        this.editorSession = editorSession;
    }

    /**
     * The fragment is finished before its reference is dropped, so it does not stay on screen.
     */
    public final void closeModule() {
        if (mHubFragment != null) {
            mHubFragment.finish();
            mHubFragment = null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("action", "closeCustomModule");
        data.put("module_name", mModuleName);
        editorSession.runCommand("plugin_module", data);
    }


    /**
     * Returning null means no UI; getHubFragment then retries the hook on every call.
     */
    protected MediaCaptureToolFragment createHubFragment() {
        return null;
    }

    @Override
    public final void destroy() {
        // The fragment reference is dropped without finish, unlike closeModule.
        mHubFragment = null;
        onDestroy();
    }

    public final MediaCaptureToolFragment getHubFragment() {
        if (mHubFragment == null) {
            mHubFragment = createHubFragment();
            if (null != mHubFragment) {
                // Links the fragment back to this module before it is handed out.
                mHubFragment.setModule(this);
            }
        }

        return mHubFragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only once the hub fragment exists.
        if (mHubFragment != null) {
            mHubFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void onDestroy() {

    }
}
