/*
 * Base for a capture tool module with two optional fragments, overlay and inside content, each
 * created lazily through an overridable hook and linked back to this module. Both getters reapply
 * mBundle as the fragment arguments on every call. Activity results, completion and state updates
 * go to whichever fragments exist, overlay first. closeModule finishes both fragments and then
 * sends the "plugin_module" close command. destroy only drops the references and calls the
 * onDestroy hook.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class MediaCaptureToolModule extends IMediaCaptureModule {

    public static final String ACTION_SHOW_ENTRANCE = "action_show_entrance";
    public static final String ACTION_HIDE_ENTRANCE = "action_hide_entrance";

    public final TaopaiParams taopaiParams;
    public MediaEditorSession editorSession;
    /**
     * Null until getOverlayFragment creates it, and again after closeModule or destroy.
     */
    private MediaCaptureToolFragment mOverlayFragment;
    /**
     * Null until getInsideContentFragment creates it, and again after closeModule or destroy.
     */
    private MediaCaptureToolFragment mInsideFragment;

    /**
     * Shared arguments for both fragments; they pick it up on the next getter call.
     */
    public Bundle mBundle;

    public MediaCaptureToolModule(String moduleName, TaopaiParams taopaiParams, MediaEditorSession editorSession) {
        mModuleName = moduleName;
        this.taopaiParams = taopaiParams;
        this.editorSession = editorSession;
    }

    /**
     * Both fragments are finished and cleared before the session is asked to close this module by
     * name.
     */
    public final void closeModule() {
        if (mOverlayFragment != null) {
            mOverlayFragment.finish();
            mOverlayFragment = null;
        }

        if (mInsideFragment != null) {
            mInsideFragment.finish();
            mInsideFragment = null;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("action", "closeCustomModule");
        data.put("module_name", mModuleName);
        editorSession.runCommand("plugin_module", data);
    }


    /**
     * Null means no inside content; the getter retries the hook on every call.
     */
    protected MediaCaptureToolFragment createInsideContentFragment() {
        return null;
    }


    /**
     * Null means no overlay; the getter retries the hook on every call.
     */
    protected MediaCaptureToolFragment createOverlayFragment() {
        return null;
    }

    @Override
    public final void destroy() {
        // References are dropped without finish, unlike closeModule.
        mOverlayFragment = null;
        mInsideFragment = null;
        onDestroy();
    }

    public final MediaCaptureToolFragment getInsideContentFragment() {
        if (mInsideFragment == null) {
            mInsideFragment = createInsideContentFragment();
            if (null != mInsideFragment) {
                mInsideFragment.setModule(this);
            }
        }

        if (null != mInsideFragment) {
            // Arguments are reapplied on every call, so the latest setBundle value, null included,
            // wins.
            mInsideFragment.setArguments(mBundle);
        }

        return mInsideFragment;
    }

    public final MediaCaptureToolFragment getOverlayFragment() {
        if (mOverlayFragment == null) {
            mOverlayFragment = createOverlayFragment();
            if (null != mOverlayFragment) {
                mOverlayFragment.setModule(this);
            }
        }

        if (null != mOverlayFragment) {
            mOverlayFragment.setArguments(mBundle);
        }

        return mOverlayFragment;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Overlay first, then inside; a fragment that was never created is skipped.
        if (mOverlayFragment != null) {
            mOverlayFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (mInsideFragment != null) {
            mInsideFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void complete(SequenceBuilder sequenceBuilder) {
        // Completion follows the same overlay-then-inside order.
        if (mOverlayFragment != null) {
            mOverlayFragment.complete(sequenceBuilder);
        }
        if (mInsideFragment != null) {
            mInsideFragment.complete(sequenceBuilder);
        }
    }

    protected void onDestroy() {

    }

    /**
     * Affects only later getter calls; fragments already handed out keep their old arguments until
     * then.
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    @Override
    public final void updateState(String key, Object state) {
        if (mOverlayFragment != null) {
            mOverlayFragment.onStateUpdated(key, state);
        }

        if (mInsideFragment != null) {
            mInsideFragment.onStateUpdated(key, state);
        }
    }
}
