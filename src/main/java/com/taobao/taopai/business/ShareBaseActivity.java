/*
 * Base activity for the share pages. In onCreate it applies the theme carried by the launching
 * intent. Its initToolbar overloads install a toolbar whose navigation button finishes the
 * activity. It also owns a loading view, created on first use by showProgress and hidden by
 * dismissProgress, and back presses hide it too. Subclasses should call initToolbar only after
 * setContentView, because it looks views up by id.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.view.share.LoadingView;

import java.util.Map;

public class ShareBaseActivity extends BaseControllerActivity {
    private LoadingView mLoadingView;
    protected boolean supported;
    public JsFinishedCallback jsCallback;

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Makes the toolbar the support action bar, shows the up arrow but hides the action bar's own
     * title, and makes the navigation button call finish().
     */
    protected Toolbar initToolbar(@IdRes int toolbarId, @IdRes int titleId) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }

    /**
     * Writes title into the TextView found by titleId, then does the same setup as the two-id
     * overload. Both ids must exist in the current content view, or the lookup returns null and
     * the cast or setText fails.
     */
    protected Toolbar initToolbar(@IdRes int toolbarId, @IdRes int titleId, String title) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);

        //修改标题
        TextView mToolbarTitle = (TextView) findViewById(titleId);
        mToolbarTitle.setText(title);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then any loading view left on screen is
        // hidden.
        super.onBackPressed();
        dismissProgress();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            int theme = TaopaiParams.getTheme(intent);
            // The intent theme is applied here only for activities outside the common BaseActivity
            // hierarchy. It runs before a subclass calls setContentView, so the inflated views
            // pick it up.
            if (!(this instanceof com.taobao.taopai.business.common.BaseActivity)) {
                setTheme(theme);
            }
        }
    }

    @Deprecated
    public void showProgress(@StringRes int textId) {
        // Showing a window on a finishing or destroyed activity can fail, so the call is skipped.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // One LoadingView is created per activity and reused on later calls.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(this);
        }
        mLoadingView.show();

        String loadingText = getString(textId);
        // An empty resource string leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(loadingText)) {
            mLoadingView.updateProgressText(loadingText);
        }
    }

    /**
     * 显示进度框
     */
    @Deprecated
    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * 取消进度框
     */
    public void dismissProgress() {
        if (null != mLoadingView) {
            // Any Throwable from dismiss is swallowed, so calling this when nothing is shown, or
            // during teardown, never propagates an error.
            try {
                mLoadingView.dismiss();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * A result map or a back event can be handed to the public jsCallback field through this
     * interface.
     */
    public interface JsFinishedCallback {
        void jsFinished(Map<String, String> result);
        void jsBack();
    }
}
