// Stand-in for the taopai customization framework's module: one piece of an editor page, with its fragment and the page's editor session.
package com.taobao.taopai.container.module;

import android.content.Context;
import android.os.Bundle;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public abstract class CustomModule {

    private CustomFragment fragment;
    private MediaEditorSession editorSession;
    private TaopaiParams taopaiParams;
    private Bundle bundle;

    /**
     * Makes the module's fragment; called once, on the first {@link #getFragment()}. Modules
     * without a fragment of their own make none.
     */
    public CustomFragment createFragment() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public CustomFragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                fragment.setModule(this);
            }
        }
        return fragment;
    }

    public void setEditSession(MediaEditorSession session) {
        this.editorSession = session;
    }

    public MediaEditorSession getEditorSession() {
        return editorSession;
    }

    public void setTaopaiParameters(TaopaiParams params) {
        this.taopaiParams = params;
    }

    public TaopaiParams getTaopaiParams() {
        return taopaiParams;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Draws what the module holds for image {@code index} ({@code value}) into a bitmap of the
     * given size and hands it to {@code callback}. Modules without a layer of their own do nothing.
     */
    public void merge(int index, Context context, int width, int height, Object value, ImageMergeCallback callback) {
    }

    public void saveDraft(DraftHelperV2 draftHelper) {
        if (fragment != null) {
            fragment.saveDraft(draftHelper);
        }
    }

    public void restoreDraft(int index, Object draft) {
        CustomFragment f = getFragment();
        if (f != null) {
            f.restoreDraft(index, draft);
        }
    }

    /** Keeps the changes made in the module. */
    public void commit() {
        if (fragment != null) {
            fragment.commit();
        }
    }

    /** Drops the changes made in the module. */
    public void rollback() {
        if (fragment != null) {
            fragment.rollback();
        }
    }

    /** The module is dropped by its group; a later {@link #getFragment()} makes a new fragment. */
    public void destroy() {
        fragment = null;
    }
}
