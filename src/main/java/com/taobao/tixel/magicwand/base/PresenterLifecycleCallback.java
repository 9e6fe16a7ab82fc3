/*
 * Observes each BasePresenter's lifecycle events, delivered before that presenter's own hook.
 */
package com.taobao.tixel.magicwand.base;

public interface PresenterLifecycleCallback {
    void onCreate(BasePresenter presenter);

    void onEnterScope(BasePresenter presenter);

    void onExitScope(BasePresenter presenter);

    void onDestroy(BasePresenter presenter);
}
