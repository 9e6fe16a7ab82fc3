package com.taobao.taopai.business.session;

import android.content.Intent;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;

/**
 * What a page of a taopai flow can tell about how it was opened.
 */
public class PageContract {

    /**
     * Whether the page runs as a step of a workflow: a workflow controller holds the flow, so
     * leaving the page goes on to the flow's next step.
     */
    public static boolean isWorkflow(Intent intent) {
        return intent != null && !TPControllerInstance.isDestroyed();
    }
}
