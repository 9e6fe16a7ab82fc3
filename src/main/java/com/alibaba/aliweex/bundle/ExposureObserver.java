/*
 * Tags views created for Weex components so the analytics layer can track their exposure. The tag
 * is set only when the host page has exposure tracking enabled and the activity's exposure handler
 * reports that the view is an exposure view for the current page URL.
 */
package com.alibaba.aliweex.bundle;

import android.view.View;

import com.taobao.weex.ComponentObserver;
import com.taobao.weex.ui.component.WXComponent;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.ExposureViewHandle;
import com.ut.mini.internal.UTTeamWork;

class ExposureObserver implements ComponentObserver {

    final WeexPageContext host;

    ExposureObserver(WeexPageContext context) {
        host = context;
    }

    @Override
    public void onCreate(WXComponent component) {

    }

    @Override
    public void onPreDestory(WXComponent component) {

    }

    @Override
    public void onViewCreated(WXComponent wxComponent, View view) {
        // The check runs for each view as it is created, so turning tracking on or off affects
        // only later views. Create and pre-destroy callbacks do nothing.
        if (host.isExposureTrackingEnabled()) {
            ExposureViewHandle handle = UTTeamWork.getInstance().getExposureViewHandler(host.getActivity());
            if ((handle != null) && (handle.isExposureView(UTPageHitHelper.getInstance().getPageUrl(host.getActivity()), view))) {
                UTTeamWork.getInstance().setExposureTagForWeex(view);
            }
        }
    }
}
