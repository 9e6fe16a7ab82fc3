package com.taobao.taopai.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A page made of one presenter: the presenter's view is the content, and it is created, entered,
 * left and destroyed with the page.
 */
public abstract class BasePresenterActivity<T extends BasePresenter> extends AppCompatActivity {

    protected T mPresenter;

    protected abstract T createPresenter();

    public T getPresenter() {
        return mPresenter;
    }

    /**
     * Checks the page's input before the presenter is made; false finishes the page.
     */
    protected boolean checkData() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkData()) {
            finish();
            return;
        }
        mPresenter = createPresenter();
        if (mPresenter == null || mPresenter.getView() == null) {
            finish();
            return;
        }
        setContentView(mPresenter.getView());
        mPresenter.performCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.performEnterScope();
        }
    }

    @Override
    protected void onPause() {
        if (mPresenter != null) {
            mPresenter.performExitScope();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.performDestroy();
        }
        super.onDestroy();
    }
}
