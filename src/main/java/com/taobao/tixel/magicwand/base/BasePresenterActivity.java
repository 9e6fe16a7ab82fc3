/*
 * Base activity that builds a presenter, shows the presenter's view as the screen, and forwards
 * lifecycle, back and key events to it. onCreate must pass two gates or the activity finishes with
 * no content: first the activity's checkData, then a presenter that is non-null, passes its own
 * checkData and returns a non-null view. Later hooks check presenter for null because a failed
 * first gate leaves it unset. Pause notifies the presenter before the framework and resume after
 * it, and destroy runs performDestroy before super.onDestroy.
 */
package com.taobao.tixel.magicwand.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BaseActivity;

public abstract class BasePresenterActivity<T extends BasePresenter> extends BaseActivity {
    public static transient volatile IpChange $ipChange;

    /**
     * Null until onCreate reaches createPresenter, and still null if the activity's checkData
     * fails. It holds the presenter even when that presenter fails its own checks, so later hooks
     * may reach a presenter whose performCreate never ran.
     */
    public T presenter;

    // 供热修复运行时调用父类方法
    public static Object ipc$super(BasePresenterActivity activity, String methodName, Object... args) throws InstantReloadException {
        // Each matched hash code routes to a private super$ helper that calls BaseActivity's
        // version of the method. onKeyUp's arguments are unboxed from args and its boolean result
        // is returned; any other name throws.
        switch (methodName.hashCode()) {
            case -1512649357:
                activity.super$onResume();
                return null;
            case -1504501726:
                activity.super$onDestroy();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            case -315360737:
                return activity.super$onKeyUp(((Number) args[0]).intValue(), (KeyEvent) args[1]);
            case 797441118:
                activity.super$onPause();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/tixel/magicwand/base/BasePresenterActivity"));
        }
    }

    /**
     * 判定基本的数据是否已经存在
     *
     * @return 默认返回true
     */
    public boolean checkData() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return ((Boolean) ipChange.ipc$dispatch("fa7d505d", new Object[]{this})).booleanValue();
        }

        // A subclass that returns false makes onCreate finish the activity before any presenter is
        // created.
        return true;
    }

    /**
     * A null result makes onCreate finish the activity.
     */
    public abstract T createPresenter();

    /**
     * 获取当前的Presenter
     */
    public T getPresenter() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return (T) ipChange.ipc$dispatch("54b21e39", new Object[]{this});
        }

        return this.presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);

        if (!checkData()) {

            finish();
            return;
        }

        presenter = createPresenter();
        // The || chain stops at the first failure, so presenter.checkData runs only on a non-null
        // presenter and getView only after that check passes.
        if (presenter == null || !presenter.checkData() || presenter
                .getView() == null) {

            finish();
            return;
        }

        View contentView = presenter.getView();
        setContentView(contentView);
        // performCreate runs after setContentView, so the presenter's view is already attached to
        // the window.
        presenter.performCreate();

        View back = findViewById(R.id.activity_back_id);
        // The back control is optional; layouts without this id simply get no click listener.
        if (back != null) {

            back.setOnClickListener(view -> {
                onBackClicked(view);
            });
        }
    }

    private void onBackClicked(View view) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1f21e188", new Object[]{this, view});
            return;
        }

        if (presenter != null) {
            // The on-screen control passes 0 and the hardware back key in onKeyUp passes 1; the
            // result is ignored here.
            presenter.performBack(0);
        }
    }

    @Override
    public void onDestroy() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        if (presenter != null) {

            presenter.performDestroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return ((Boolean) ipChange.ipc$dispatch("ed33fa1f", new Object[]{this, keyCode, event})).booleanValue();
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && presenter != null) {
            // A true result consumes the key; otherwise BaseActivity's onKeyUp handles it.
            if (presenter.performBack(1)) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2f87fc5e", new Object[]{this});
            return;
        }

        if (presenter != null) {
            // The presenter leaves its scope before the framework pauses the activity.
            presenter.performExitScope();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a5d6cd73", new Object[]{this});
            return;
        }

        super.onResume();
        if (presenter != null) {
            // The presenter enters its scope only after super.onResume has returned.
            presenter.performEnterScope();
        }
    }

    private void super$onResume() {
        super.onResume();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean super$onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private void super$onPause() {
        super.onPause();
    }
}
