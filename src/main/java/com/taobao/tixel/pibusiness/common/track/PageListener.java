/*
 * Forwards presenter lifecycle events to PageSpmTracker. Create registers the page, entering scope
 * reports it appearing, exiting scope reports it disappearing, and destroy drops its entry.
 * PageSpmTracker.init registers an instance.
 */
package com.taobao.tixel.pibusiness.common.track;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.PresenterLifecycleListener;

class PageListener
    implements PresenterLifecycleListener
{
    final PageSpmTracker owner;

    PageListener(PageSpmTracker owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPresenterCreate(BasePresenter2 presenter)
    {
        owner.onPageCreate(presenter);
    }

    @Override
    public void onPresenterEnterScope(BasePresenter2 presenter)
    {
        owner.onPageResume(presenter);
    }

    @Override
    public void onPresenterExitScope(BasePresenter2 presenter)
    {
        owner.onPageDestroy(presenter);
    }

    @Override
    public void onPresenterDestroy(BasePresenter2 presenter)
    {
        owner.onPageRemove(presenter);
    }
}
