// Stand-in for the taopai customization framework's module fragment: the view of one module.
package com.taobao.taopai.container.module.fragment;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.container.module.CustomModule;

public abstract class CustomFragment<T extends CustomModule> extends Fragment {

    protected T mModule;
    private LoadingView mLoadingView;

    public void setModule(T module) {
        this.mModule = module;
    }

    public T getModule() {
        return mModule;
    }

    /** Keeps the changes made in the module. */
    public void commit() {
    }

    /** Drops the changes made in the module. */
    public void rollback() {
    }

    public void saveDraft(DraftHelperV2 draftHelper) {
    }

    public void restoreDraft(int index, Object draft) {
    }

    public final void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public final void showProgress(@StringRes int textId) {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();
        mLoadingView.updateProgressText(getString(textId));
    }

    public final void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable e) {
                // the window may be gone already
            }
        }
    }
}
