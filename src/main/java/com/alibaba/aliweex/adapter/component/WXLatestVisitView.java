/*
 * Component whose host view is the root view of a LinkPanel created in initComponentHostView. The
 * panel is refreshed once on creation and again on every activity resume, and its URL opening is
 * handed to an OpenUrlListener bound to this component.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aliweex.adapter.view.LinkPanel;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXLatestVisitView extends WXComponent {
    private LinkPanel mNearlyAround;

    public WXLatestVisitView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mNearlyAround = new LinkPanel(context);
        mNearlyAround.refresh();
        mNearlyAround.setOpenUrlListener(new OpenUrlListener(this));
        return mNearlyAround.getRootView();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The panel exists only after the host view is built, so a resume before that does
        // nothing.
        if (mNearlyAround != null) {
            mNearlyAround.refresh();
        }
    }
}
