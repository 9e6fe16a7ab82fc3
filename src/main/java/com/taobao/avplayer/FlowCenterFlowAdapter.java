/*
 * Forwards network traffic totals for a page to the FlowCenter singleton, skipping the report when
 * getInstance() returns null.
 */
package com.taobao.avplayer;

import android.content.Context;

import com.taobao.analysis.FlowCenter;

/**
 * flow自动上报功能实现类
 */
public class FlowCenterFlowAdapter implements IDWNetworkFlowAdapter {

    @Override
    public void commitFlow(Context context, String page, String arg, long reqFlow, long rspFlow) {
        if (FlowCenter.getInstance() != null) {
            FlowCenter.getInstance().commitFlow(context, page, arg, reqFlow, rspFlow);
        }
    }
}
