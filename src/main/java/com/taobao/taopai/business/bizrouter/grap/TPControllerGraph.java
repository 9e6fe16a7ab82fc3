/*
 * Routes an app between pages by following a workflow graph chosen by the scene in TaopaiParams.
 * The constructor loads a DSL and parses it into a WorkflowRepo. Each next() call finds the vertex
 * matching the running activity, picks the following vertex by action and asks the interceptor
 * engine first. It then either exits the flow, unwinds by finishing the current activity and
 * queueing a pop transaction, or launches the next page. Activity results come back through
 * ctrlCallback, which moves the cursor back and runs queued transactions. Navigation uses the
 * activity given to update(), so update() must precede next() and nextTo().
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.bizrouter.IControllerCallback;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.PopRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.embed.NavSupport;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TPControllerGraph implements ITPControllerAdapter {

    public static final String WORKFLOW_DSL = "workflow_graph_default.json";
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
    public static final String TAG = "TPControllerGraph";
    private static volatile boolean isAlive = false;

    TaopaiParams mWorkParams;
    /**
     * Starts true and becomes false only once init has parsed a DSL; destroySelf sets it back to
     * true.
     */
    private volatile boolean isDestroyed = true;
    WorkflowRepo workflowRepo;

    /**
     * Transactions waiting for activity results; only the head one is applied to each result
     * passed to ctrlCallback.
     */
    ConcurrentLinkedQueue<RouterTransaction> transactionQueue;
    /**
     * Vertex of the page the flow stands on; next() derives it again from the running activity
     * before each step.
     */
    Graph.Vertex<WorkflowNode> cursor = null;
    private InterceptorEngine interceptorEngine;
    private WorkflowParser workflowParser;
    private Activity activity;


    private IControllerCallback ctrlCallback = new IControllerCallback() {

        // Runs for each activity result. It first steps cursor back to a graph predecessor whose
        // page matches the activity receiving the result, then applies the head transaction to
        // that result.
        private void realExec(int requestCode, int resultCode, Intent data, Activity activity) {
            if (cursor != null) {
                Workflow workflow = workflowRepo.getWorkflow(
                        mWorkParams.scene);
                cursor = workflow.getPrevious(cursor, activity);
                // If no predecessor matches, the queued transactions are left untouched for this
                // result.
                if (cursor == null) {
                    Log.e(TAG, "can not find previous cursor");
                    return;
                }
                if (cursor.data != null && cursor.data.pageName != null) {
                    Log.e(TAG, "back to previous: " + cursor.data.pageName);
                }
            }

            if (!transactionQueue.isEmpty()) {
                RouterTransaction topUpdate = transactionQueue.peek();
                if (topUpdate == null) {
                    return;
                }
                topUpdate.execute(requestCode, resultCode, data, activity);
                // A transaction that does not report itself finished stays at the head and is
                // executed again on the next result.
                if (topUpdate.isFinished()) {
                    transactionQueue.poll();
                }
                // Reaching the entrance page ends the flow: state is cleared and
                // TPControllerInstance.relase() is called.
                if (isEntranceActivity(activity)) {
                    Log.e(TAG, "is entrance activity, destroy");
                    destroySelf();
                    TPControllerInstance.relase();
                }
            } else {
                Log.e(TAG, "transactionQueue empty");
            }
        }

        @Override
        public void onOnNewIntent(Intent intent, Activity activity) {

        }

        @Override
        public void onOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
            this.realExec(requestCode, resultCode, data, activity);
        }
    };

    public static boolean alived() {
        return isAlive;
    }


    public void destroy() {

    }

    /**
     * Takes the DSL from OrangeUtil.getNewWorkFlowDsl() and falls back to the bundled asset when
     * that is empty. A read failure is only printed and treated like an empty DSL.
     */
    private void init(Activity activity) {
        interceptorEngine = new InterceptorEngine();
        workflowParser = new WorkflowParser();
        transactionQueue = new ConcurrentLinkedQueue<>();
        String dsl = OrangeUtil.getNewWorkFlowDsl();
        if (TextUtils.isEmpty(dsl)) {
            try {
                dsl = AssetUtil.getString(activity.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + WORKFLOW_DSL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With no DSL, workflowRepo stays null and isDestroyed stays true, so next() fails with
        // the workflowRepo message.
        if (TextUtils.isEmpty(dsl)) {
            return;
        }
        workflowRepo = workflowParser.parse(dsl);
        isDestroyed = false;
    }

    /**
     * Restarts from the entrance (peekLink) and walks forward in vertexList order, not along
     * edges, until it reaches a vertex whose pageUrl matches the running activity. Example: with
     * vertexList [v0, v1, v2, v3] and the activity showing v2's page, v1 is tried, then v2 matches
     * and becomes cursor. Returns false when the entrance is missing, the list runs out or the cap
     * is hit.
     */
    private boolean initCursor(Workflow workflow) {
        if (workflow != null) {
            cursor = workflow.peekLink();
        }
        if (cursor != null) {
            // The counter drops before each advance, so at most 99 vertices after the entrance are
            // tried.
            int maxSearch = 100;
            boolean matchActivity = false;
            do {
                matchActivity = WorkUtils.isActivityMatchName(cursor.data.pageUrl, activity);
                if (matchActivity) {
                    // The match is recorded in the visited path, which hasPath later reads to
                    // count how many pages an unwind drops.
                    workflow.addPathNode(cursor);
                    break;
                } else {
                    if (--maxSearch == 0) {
                        Log.e(TAG, "run to next fail: 4");
                        return false;
                    }
                    cursor = workflow.getNext(cursor.name);
                    if (cursor == null) {
                        Log.e(TAG, "run to next fail: 5");
                        break;
                    }
                }
            } while (true);

            if (!matchActivity) {
                return false;
            }
        } else {
            Log.e(TAG, "run to next fail: 3");
            return false;
        }

        return true;
    }

    /**
     * Returns the entrance page URL of scene, or an empty string when the scene or its entrance is
     * missing. Every path ends in destroySelf, so params and the activity must be supplied again
     * before next().
     */
    @Override
    public String getEntranceInternal(@NonNull Activity activity, String scene) {
        String entrance = null;
        Workflow workflow = workflowRepo == null ? null : workflowRepo.getWorkflow(scene);
        if (workflow == null) {
            destroySelf();
            return "";
        }
        Graph.Vertex<WorkflowNode> entranceNode = workflow.peekLink();
        if (entranceNode == null) {
            destroySelf();
            return "";
        }
        entrance = entranceNode.data.pageUrl;
        destroySelf();
        return entrance;
    }


    @Override
    public IControllerCallback getControllerCallback() {
        return this.ctrlCallback;

    }

    @Override
    public TaopaiParams getParams() {
        return mWorkParams;

    }

    /**
     * True only when the DSL loaded, params carry a non-empty scene and that scene names a
     * workflow; the branch variants of nextTo use it to choose workflow routing over the given
     * URL.
     */
    @Override
    public boolean hasScene() {
        if (workflowRepo == null || mWorkParams == null
                || TextUtils.isEmpty(mWorkParams.scene) ||
                workflowRepo.getWorkflow(mWorkParams.scene) == null) {
            return false;
        }
        return true;
    }

    /**
     * Params are replaced only when the intent carries a data URI; otherwise the earlier params
     * stay.
     */
    @Override
    public void initParams(android.content.Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        mWorkParams = TaopaiParams.from(intent.getData());
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Compares the activity with a URL rebuilt from the entrance node's pageName by page2Url, not
     * with the node's stored pageUrl.
     */
    @Override
    public boolean isEntranceActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (mWorkParams == null || TextUtils.isEmpty(mWorkParams.scene)) {
            return false;
        }
        Workflow workflow = workflowRepo == null ? null : workflowRepo.getWorkflow(mWorkParams.scene);
        if (workflow == null) {
            return false;
        }
        Graph.Vertex<WorkflowNode> entraceNode = workflow.peekLink();
        if (entraceNode == null) {
            return false;
        }
        return WorkUtils.isActivityMatchName(WorkflowParser.page2Url(entraceNode.data.pageName), activity);
    }

    @Override
    public boolean isGrapStructure() {
        return true;
    }

    /**
     * These overloads default to no params, an empty action (the first outgoing edge) and request
     * code 2001.
     */
    public boolean next() {
        return next(null, "", 2001);
    }

    @Override
    public boolean next(Bundle params) {
        return next(params, "", 2001);
    }

    @Override
    public boolean next(Bundle params, String action) {
        return next(params, action, 2001);
    }

    @Override
    public boolean next(Bundle params, String action, int requestCode) {
        return next(params, action, requestCode, null);
    }

    /**
     * Returns true when the step was handled: launched, unwound, exited or stopped by an
     * interceptor. Returns false when the cursor, next vertex or URL cannot be found or an
     * exception is thrown.
     */
    @Override
    public boolean next(Bundle params, String action, int requestCode, Fragment fragment) {
        Log.e(TAG, "---------->new WorkFlow");
        String tag = null;
        if (workflowRepo == null) {
            tag = "run to next fail: workflowRepo";
        } else if (mWorkParams == null) {
            tag = "run to next fail: params ";

        } else {
            Workflow workflow = workflowRepo.getWorkflow(mWorkParams.scene);
            if (workflow != null) {
                // The match is searched for again on every call, which also appends it to the
                // visited path.
                boolean isInitCursorOK = initCursor(workflow);
                if (!isInitCursorOK) {
                    return false;
                }
                try {
                    String lastPageName = cursor.data.pageName;
                    Graph.Vertex<WorkflowNode> nextCursor = workflow.getNext(cursor, action);
                    if (nextCursor != null) {
                        String pageUrl = nextCursor.data.pageUrl;
                        String nextPageName = nextCursor.data.pageName;
                        // An interceptor veto counts as handled, so true is returned without
                        // navigating.
                        boolean intercepte = interceptorEngine.check(activity, params, lastPageName, nextPageName);
                        if (intercepte) {
                            Log.e(TAG, "run to next fail: 8");
                            return true;
                        }
                        if (TextUtils.isEmpty(pageUrl)) {
                            Log.e(TAG, "run to next fail: 9");
                            return false;
                        }
                        // A next node whose pageUrl is "end" finishes the flow through popAll,
                        // with params added to the result data.
                        if ("end".equals(nextCursor.data.pageUrl)) {
                            exit(params);
                            return true;
                        }
                        String nodeTag = workflow.getFlag(lastPageName, nextPageName, action);
                        // An "unWind" action goes back instead of forward: hasPath gives how many
                        // visited pages to drop, and pop finishes the current one and queues the
                        // rest. The cursor is not changed here; realExec moves it as results
                        // return.
                        if (nodeTag.equals("unWind")) {
                            int backward = workflow.hasPath(cursor, nextCursor);
                            pop(params, activity, backward);
                            return true;
                        } else {
                            // launchActivity reads the pageFlag of the page being left, so cursor
                            // is advanced only after the launch.
                            launchActivity(params, pageUrl, requestCode, fragment);
                            cursor = nextCursor;
                            Log.e(TAG, "run to next: " + cursor.data.pageName);
                            return true;
                        }
                    } else {
                        Log.e(TAG, "run to next fail: 7");
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tag = "run to next fail: 10: " + e.toString();
                }
            } else {
                tag = "run to next fail: workflow";

            }
        }
        Log.e(TAG, tag);
        return false;

    }

    public boolean next(String action) {
        return next(null, action, 2001);
    }

    public boolean next(String action, int requestCode) {
        return next(null, action, requestCode);
    }


    /**
     * Opens url directly for result, with no workflow lookup; failures are only printed.
     */
    @Override
    public void nextTo(Fragment fragment, String url, Bundle params, int requestCode) {
        try {
            NavSupport.navigation(activity)
                    .withFragment(fragment)
                    .forResult(requestCode)
                    .putExtra(params)
                    .start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a configured scene the workflow picks the target by branch and url is ignored;
     * otherwise url is opened directly.
     */
    @Override
    public void nextTo(Fragment fragment, String url, Bundle params, int requestCode, String branch) {
        if (hasScene()) {
            next(params, branch, requestCode, fragment);
        } else {
            nextTo(fragment, url, params, requestCode);
        }
    }

    /**
     * Opens url for result with the default request code 2001.
     */
    @Override
    public void nextTo(String url, Bundle params) {
        try {
            NavSupport.navigation(activity)
                    .forResult(2001)
                    .putExtra(params)
                    .start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void nextTo(String url, Bundle params, int requestCode) {
        try {
            NavSupport.navigation(activity)
                    .forResult(requestCode)
                    .putExtra(params)
                    .start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same scene-or-url choice as the fragment variant, without a fragment.
     */
    @Override
    public void nextTo(String url, Bundle params, int requestCode, String branch) {
        if (hasScene()) {
            next(params, branch, requestCode);
        } else {
            nextTo(url, params, requestCode);
        }
    }

    @Override
    public void nextTo(String url, Bundle params, String branch) {
        if (hasScene()) {
            next(params, branch);
        } else {
            nextTo(url, params);
        }
    }

    /**
     * Like nextTo(url, params), but every given flag is added before the start.
     */
    @Override
    public void nextTo(String url, Bundle params, int[] flags) {
        try {
            ITPNavAdapter navUt = NavSupport.navigation(activity)
                    .forResult(2001)
                    .putExtra(params);
            for (int flag : flags) {
                navUt.addFlags(flag);
            }
            navUt.start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the current activity with RESULT_OK, returning its own intent with params merged
     * in, and leaves the deeper pages to a queued transaction. Example: pageDepth 3 finishes one
     * page now and queues PopRouterTransaction(2); a depth of 0 or 1 queues nothing.
     */
    public void pop(Bundle params, Activity activity, int pageDepth) {
        if (pageDepth > 1) {
            RouterTransaction tran = new PopRouterTransaction(pageDepth - 1);
            transactionQueue.add(tran);
        }
        Intent intent = activity.getIntent();
        if (params != null) {
            intent.putExtras(params);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void popAll(Intent data) {
        this.popAll(this.activity, data);
    }

    /**
     * On the entrance activity nothing is queued and the flow ends. Elsewhere a pop-all transaction
     * unwinds each returning activity in turn.
     */
    public void popAll(Activity activity, Intent data) {
        Log.e(TAG, "pop all, current activity: " + activity.getClass().getName());
        // The result is set before finish() so that it is delivered to the activity that launched
        // this one.
        activity.setResult(Activity.RESULT_OK, data);
        if (isEntranceActivity(activity)) {
            Log.e(TAG, "is entrance activity, destroy");
            destroySelf();
        } else {
            RouterTransaction tran = new PopAllRouterTransaction();
            transactionQueue.add(tran);
        }
        activity.finish();
    }

    /**
     * Ends the flow from the current activity, returning its intent plus params; it does nothing
     * when update() has not supplied an activity.
     */
    private void exit(Bundle params) {
        if (this.activity != null) {
            Intent data = this.activity.getIntent();
            if (params != null) {
                data.putExtras(params);
            }
            this.popAll(this.activity, data);
        }

    }


    /**
     * Pages flagged "newFlag" are started without a request code; all others are started for
     * result with requestCode.
     */
    private void launchActivity(Bundle param, String pageUrl, int requestCode, Fragment fragment) {
        if (cursor.data.pageFlag.equals("newFlag")) {
            NavSupport.navigation(activity)
                    .withFragment(fragment)
                    .putExtra(param)
                    .start(pageUrl);
        } else {
            NavSupport.navigation(activity)
                    .withFragment(fragment)
                    .forResult(requestCode).putExtra(param)
                    .start(pageUrl);

        }
    }

    /**
     * Every navigation call uses this activity, and the constructor does not keep one, so this
     * must be set to the current page first.
     */
    @Override
    public void update(Activity activity) {
        this.activity = activity;
    }

    /**
     * Switching params discards any pending transactions of the previous flow.
     */
    @Override
    public void updateParams(TaopaiParams params) {
        if (params == null) {
            return;
        }

        this.mWorkParams = params;
        if (transactionQueue != null) {
            transactionQueue.clear();
        }
    }

    /**
     * Drops the per-flow state but keeps workflowRepo, so once new params and an activity are set,
     * next() can route again.
     */
    @Override
    public void destroySelf() {
        if (transactionQueue != null) {
            transactionQueue.clear();
        }
        if (mWorkParams != null) {
            mWorkParams = null;
        }
        if (activity != null) {
            activity = null;

        }
        if (cursor != null) {
            cursor = null;
        }
        isDestroyed = true;
    }

    /**
     * Only loads the DSL; the activity is used for its assets and is not stored.
     */
    public TPControllerGraph(Activity activity) {
        init(activity);

    }
}
