/*
 * Activity that hosts one BasePresenter2 and drives its lifecycle from its own. onCreate validates
 * the input, builds the presenter, uses the presenter's view as the content and then calls
 * performCreate. onResume and onPause map to entering and exiting scope, and onDestroy maps to
 * performDestroy. Launch parameters come from intent extras, with the data URI's query parameters
 * as a fallback.
 */
package com.taobao.tixel.pifoundation.arch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.R;

/**
 * 清晰明了的Activity的结构设计
 */
public abstract class BasePresenterActivity<T extends BasePresenter2> extends BaseActivity {

    protected T presenter;

    public void beforeCreate() {

    }

    /**
     * The intent extra wins. Only a result of 0 falls back to the data URI's query parameter, so
     * an explicit extra of 0 can be replaced. A negative value in the URI is not all digits and is
     * ignored. A digit string beyond int range is ignored as well.
     */
    public int getIntParam(String name) {
        int result = getIntent().getIntExtra(name, 0);
        if (0 == result && getIntent().getData() != null) {
            String strResult = getIntent().getData().getQueryParameter(name);
            if (!TextUtils.isEmpty(strResult) && TextUtils.isDigitsOnly(strResult)) {
                try {
                    result = Integer.valueOf(strResult);
                } catch (NumberFormatException e) {
                    // beyond int range; keep 0
                }
            }
        }
        return result;
    }

    public String getStringParam(String name) {
        String result = getIntent().getStringExtra(name);
        // Falls back to the URI when the extra is missing or empty. The query parameter can itself
        // be null, so the result may be null.
        if (TextUtils.isEmpty(result) && getIntent().getData() != null) {
            return getIntent().getData().getQueryParameter(name);
        }
        return result;
    }

    protected abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }

    @Override
    protected int getNavigationBarColor() {
        // Opaque black, the same colour BaseActivity's default returns.
        return 0xFF000000;
    }

    /**
     * 校验Activity传入的参数信息
     */
    protected boolean checkData() {
        return true;
    }

    private void onBackClicked(View v) {
        if (presenter != null) {
            presenter.handleBack(0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate has applied the bar colours, but before any validation or
        // presenter creation.
        beforeCreate();

        if (!checkData()) {
            finish();
            return;
        }

        presenter = createPresenter();
        // Creation stops and the activity finishes unless the presenter exists, passes its own
        // checkData and supplies a view.
        if (presenter == null || !presenter.checkData()
                || presenter.getView() == null) {
            finish();
            return;
        }
        // Goes through BaseActivity's override, which colours the content root and makes the
        // presenter's view fit system windows.
        setContentView(presenter.getView());

        // Called after the view is set, so a keyboard observer attached during performCreate finds
        // the content view filled.
        presenter.performCreate();

        // setup title bar view(if needs)
        View view = findViewById(R.id.activity_back_id);
        if (view != null) {
            view.setOnClickListener((v) -> {
                onBackClicked(v);
            });
        }

    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.performDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter = getPresenter();
            // handleBack(1) returning true consumes the back-key release. The default false lets
            // super handle it as usual.
            if (null != presenter &&
                    presenter.handleBack(1)) {
                return true; // consume event it.
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            // Exits scope before super.onPause, and onResume enters scope after super.onResume, so
            // the presenter's scope nests inside the activity's resumed state.
            presenter.performExitScope();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.performEnterScope();
        }
    }

}
