package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.bizrouter.linkList.TPControllerList;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.OrangeUtil;

/**
 * Holds the one workflow controller shared by the pages of a flow. The first page that asks
 * creates it from its own intent: the graph controller, unless the flow's biz scene is listed
 * for the old linked-list workflow. Every later page only rebinds the current activity, except a
 * page opened by a link that names a scene, which starts a new flow, and any page once the flow
 * ended.
 */
public class TPControllerInstance {

    private static ITPControllerAdapter sAdapter;
    /** The intent of the page whose link (naming a scene) started the current flow. */
    private static Intent sFlowIntent;

    public static synchronized ITPControllerAdapter getInstance(Activity activity) {
        Intent intent = activity.getIntent();
        boolean namesScene = intent != null && intent.getData() != null
                && !TextUtils.isEmpty(TaopaiParams.from(intent.getData()).scene);
        if (sAdapter == null || sAdapter.isDestroyed() || (namesScene && intent != sFlowIntent)) {
            sFlowIntent = namesScene ? intent : null;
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
