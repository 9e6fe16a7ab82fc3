/*
 * Callbacks that BasePresenter2 fires for every presenter instance at create, enter scope, exit
 * scope and destroy, before the matching subclass hook.
 */
package com.taobao.tixel.pifoundation.arch;

/**
 * BasePresenter2声明周期时的监听
 */

public interface PresenterLifecycleListener {
    void onPresenterCreate(BasePresenter2 presenter);

    void onPresenterEnterScope(BasePresenter2 presenter);

    void onPresenterExitScope(BasePresenter2 presenter);

    void onPresenterDestroy(BasePresenter2 presenter);
}
