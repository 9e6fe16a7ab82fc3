/*
 * Link component that extends WXA by registering a HostViewClickListener bound to itself when its
 * host view is initialized, before the superclass's own host view setup runs; all else comes from
 * WXA.
 */
package com.alibaba.aliweex.adapter.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXA;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

public class WXExtA extends WXA {
    public WXExtA(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }


    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        addClickListener(new HostViewClickListener(this));
        super.onHostViewInitialized(host);
    }
}
