/*
 * Base fragment for a capture module's UI that is shown either as a dialog or as an embedded
 * fragment, as chosen by useAsDialog. finish closes it in the matching way. The module reference
 * is injected through setModule, state updates and completion arrive through the abstract hooks,
 * and a single LoadingView is created lazily and reused for progress display.
 */
package com.taobao.taopai.container.record.module;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.media.task.SequenceBuilder;

public abstract class MediaCaptureToolFragment<T extends IMediaCaptureModule> extends DialogFragment {

    /**
     * 所属模块
     */
    protected T mModule;
    /**
     * 加载提示对象
     */
    private LoadingView mLoadingView;

    @Nullable
    public String getFragmentTag() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the view exists, so the dialog or embedded choice follows
        // useAsDialog.
        setShowsDialog(useAsDialog());
    }

    public boolean useAsDialog() {
        return false;
    }

    public void setModule(T module) {
        this.mModule = module;
    }

    /**
     * 关闭窗口
     */
    public final void finish() {
        // Dialogs are dismissed, while embedded fragments are removed with a transaction on the
        // manager read from this fragment, which needs it to be attached.
        if (useAsDialog()) {
            dismiss();
        } else {
            final FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * 显示加载dialog
     */
    public final void showProgress() {
        // Uses the default loading text resource.
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * Does nothing before the first showProgress, and exceptions from dismiss are swallowed.
     */
    public final void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public final void showProgress(@StringRes int progressTextId) {
        // Created once with the current context and reused for later calls.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();
        String text = getString(progressTextId);
        // An empty string leaves the text from the previous call in place.
        if (!TextUtils.isEmpty(text)) {
            mLoadingView.updateProgressText(text);
        }
    }

    @Deprecated
    protected abstract void onStateUpdated(String stateKey, Object stateValue);

    /**
     * 完成逻辑
     */
    @Deprecated
    protected abstract void onComplete(SequenceBuilder sequenceBuilder);

    /**
     * Final public entry point that modules call; it forwards to onComplete.
     */
    public final void complete(SequenceBuilder sequenceBuilder) {
        onComplete(sequenceBuilder);
    }
}
