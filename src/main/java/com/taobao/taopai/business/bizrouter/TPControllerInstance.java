package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.bizrouter.linkList.TPControllerList;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.OrangeUtil;

/**
 * Holds the one workflow controller shared by the pages of a flow. The first page that asks
 * creates it from its own intent: the graph controller, unless the flow's biz scene is listed
 * for the old linked-list workflow. Every later page only rebinds the current activity.
 */
public class TPControllerInstance {

    private static ITPControllerAdapter sAdapter;

    public static synchronized ITPControllerAdapter getInstance(Activity activity) {
        if (sAdapter == null) {
            Intent intent = activity.getIntent();
            String bizScene = null;
            if (intent != null && intent.getData() != null) {
                bizScene = TaopaiParams.from(intent.getData()).bizScene;
            }
            if (OrangeUtil.useNewWorkflow(bizScene, activity)) {
                sAdapter = new TPControllerGraph(activity);
            } else {
                sAdapter = new TPControllerList(activity);
            }
            sAdapter.initParams(intent);
        }
        sAdapter.update(activity);
        return sAdapter;
    }

    /**
     * True when no flow is running: no controller was made yet, or it was released or ended.
     */
    public static synchronized boolean isDestroyed() {
        return sAdapter == null || sAdapter.isDestroyed();
    }

    /**
     * Drops the shared controller; the next page that asks starts a new one.
     */
    public static synchronized void relase() {
        if (sAdapter != null) {
            sAdapter.destroySelf();
            sAdapter = null;
        }
    }
}
