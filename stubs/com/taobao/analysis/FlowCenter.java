// Stand-in for the network analysis SDK's traffic accounting centre.
package com.taobao.analysis;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Adds up the bytes sent and received, per page and reason, that callers report. */
public class FlowCenter {
    private static final FlowCenter INSTANCE = new FlowCenter();
    private final Map<String, long[]> mFlows = new HashMap<>();

    public static FlowCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void commitFlow(Context context, String page, String arg, long reqFlow, long rspFlow) {
        String key = page + "|" + arg;
        long[] flow = mFlows.get(key);
        if (flow == null) {
            flow = new long[2];
            mFlows.put(key, flow);
        }
        flow[0] += reqFlow;
        flow[1] += rspFlow;
    }
}
