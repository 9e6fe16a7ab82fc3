/*
 * Drives a multi-page media workflow as a linked list of pages walked by a cursor. Workflow
 * definitions come from the remote DSL string returned by OrangeUtil, or, when that is empty, from
 * asset files under "dsl/" named "taopai_workflow_*". These are parsed into a WorkflowRepo keyed
 * by scene. initParams picks the scene and update records the current activity. Each next()
 * launches the following node's page for result code 2001, and an "end" node sets RESULT_OK and
 * pops every page. The inner BizRouterActivityStack queues pop transactions; result and new-intent
 * callbacks run them, step the cursor back, and tear the controller down at the entrance page.
 */
package com.taobao.taopai.business.bizrouter.linkList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.bizrouter.IControllerCallback;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPConfiguration;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.transaction.PopAllRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.PopRouterTransaction;
import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.AssetUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class TPControllerList implements ITPControllerAdapter {

    public static final String TAG = "TPControllerManager";
    public static final String WORKFLOW_DSL_PREFIX = "taopai_workflow_";
    public static final String WORKFLOW_DSL_DIR_NAME = "dsl";

    /**
     * Current position in the selected workflow's link list. It is null until the first next()
     * call and after destroySelf, and the stack callback can also move it back one node.
     */
    TPLinkedList.Link<WorkflowNode> cursor = null;

    private BizRouterActivityStack stack;
    private Activity activity;
    /**
     * Starts true and becomes false only after init has loaded the workflows; destroySelf sets it
     * back to true.
     */
    private volatile boolean isDestroyed = true;
    private WorkflowParser workflowParser;
    private WorkflowRepo workflowRepo;
    private InterceptorEngine interceptorEngine;
    private TPConfiguration tpConfiguration;
    /**
     * Set only by initParams. Its scene is the key for every workflow lookup in next, hasScene and
     * isEntranceActivity.
     */
    private TaopaiParams mTaopaiParams;

    public TPControllerList(Activity activity) {
        this.init(activity);
    }

    /**
     * The remote DSL takes priority, and assets are read only when it is empty. A read failure on
     * one asset is logged and skipped, so the remaining files still load into the same repo.
     */
    private void init(Activity activity) {
        interceptorEngine = new InterceptorEngine();
        stack = new BizRouterActivityStack();
        workflowRepo = new WorkflowRepo();
        workflowParser = new WorkflowParser();
        String workFlowDsl = OrangeUtil.getWorkFlowDsl();
        if (!TextUtils.isEmpty(workFlowDsl)) {
            workflowParser.parse(workflowRepo, workFlowDsl);
        } else {
            ArrayList<String> arrayList = scanWorkflowJson(activity);
            for (String item : arrayList) {
                try {
                    // The asset path is the directory name, a slash, then the listed file name,
                    // matching what scanWorkflowJson returned.
                    String workFlowJson = AssetUtil.getString(activity.getAssets(), WORKFLOW_DSL_DIR_NAME + "/" + item);
                    if (TextUtils.isEmpty(workFlowJson)) {
                        continue;
                    }
                    workflowParser.parse(workflowRepo, workFlowJson);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        isDestroyed = false;
        tpConfiguration = new TPConfiguration();
        tpConfiguration.fetchConfig();
    }

    /**
     * Lists the "dsl" asset folder and keeps only non-empty names starting with the workflow
     * prefix. For example, "taopai_workflow_a.json" is kept and "readme.json" is dropped. An
     * IOException or a null listing yields an empty list.
     */
    private ArrayList<String> scanWorkflowJson(Context context) {
        ArrayList<String> list = new ArrayList<String>(8);
        String[] assetsList = null;
        try {
            assetsList = context.getAssets().list(WORKFLOW_DSL_DIR_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetsList == null)
            return list;

        for (String item : assetsList) {
            if (!TextUtils.isEmpty(item) && item.startsWith(WORKFLOW_DSL_PREFIX)) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public IControllerCallback getControllerCallback() {
        return stack.getCtrlCallback();
    }

    /**
     * Always false: this router walks a linear list of nodes.
     */
    @Override
    public boolean isGrapStructure() {
        return false;
    }

    /**
     * Does nothing here; parameters arrive only through initParams.
     */
    @Override
    public void updateParams(TaopaiParams taopaiParams) {
    }

    @Override
    public TaopaiParams getParams() {
        return null;
    }

    /**
     * Returns a clone, so callers cannot change the params this controller keys its lookups on. A
     * clone failure arrives as AssertionError, is logged, and yields null.
     */
    @Nullable
    public TaopaiParams getTaopaiParams() {
        if (mTaopaiParams == null) {
            return null;
        }
        TaopaiParams taopaiParams = null;
        try {
            taopaiParams = (TaopaiParams) mTaopaiParams.clone();
        } catch (AssertionError e) {
            Log.e(TAG, "clone TaopaiParams failed", e);
        }
        return taopaiParams;
    }

    /**
     * Merges the bundle into the current activity's launch intent, sanitizes it and sets it as the
     * RESULT_OK result. When an activity is set, mTaopaiParams must already be initialized because
     * it is read here. Returns null with no side effects when there is no activity.
     */
    @Nullable
    public Intent addResult(Bundle bundle) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Unless the params allow serializable payloads, extras holding TixelDocument,
            // ShareVideoInfo or TaopaiParams values are removed from the result.
            if (!mTaopaiParams.includeSerializable && intent.getExtras() != null) {
                Set<String> keys = intent.getExtras().keySet();
                for (String key : keys) {
                    if (intent.getExtras().get(key) instanceof TixelDocument
                            || intent.getExtras().get(key) instanceof ShareVideoInfo
                            || intent.getExtras().get(key) instanceof TaopaiParams) {
                        intent.removeExtra(key);
                    }
                }
            }
            SessionResult.sanitizeResult(intent, MediaModuleTracker.TRACKER);
            activity.setResult(Activity.RESULT_OK, intent);
            return intent;
        } else {
            return null;
        }
    }


    /**
     * Finishes the current activity with the intent as its result and queues a pop-all
     * transaction, which the result callbacks of the activities beneath then consume.
     */
    public void exit(Intent intent) {
        popAll(intent);
    }


    /**
     * Checks the four built-in record page URLs in order and returns true at the first whose
     * resolved activity class equals this activity's class.
     */
    public boolean isDefaultEntrance(Activity activity) {
        if (activity == null) {
            return false;
        }
        Log.e(TAG, "go default: " + activity.getClass().getName());
        boolean b = isUrlCombineWithActivity(PageUrlConstants.VIDEO_RECORD_PAGE_URL, activity);
        if (b) {
            return true;
        }
        b = isUrlCombineWithActivity(PageUrlConstants.SOCIAL_VIDEO_RECORD_PAGE_URL, activity);
        if (b) {
            return true;
        }

        b = isUrlCombineWithActivity(PageUrlConstants.SOCIAL_VIDEO_RECORD_PAGE_URL_V1, activity);
        if (b) {
            return true;
        }

        b = isUrlCombineWithActivity(PageUrlConstants.SOCIAL_VIDEO_RECORD_REFACTOR_PAGE_URL, activity);

        return b;
    }

    /**
     * Uses the start node of the scene's workflow, mapped from page name to URL by page2Url. Falls
     * back to the built-in record pages when there are no params, the scene is empty, or the scene
     * has no workflow.
     */
    @Override
    public boolean isEntranceActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (mTaopaiParams == null || TextUtils.isEmpty(mTaopaiParams.scene)) {
            return isDefaultEntrance(activity);
        }
        Workflow workflow = workflowRepo.getWorkflow(mTaopaiParams.scene);
        if (workflow == null) {
            return isDefaultEntrance(activity);
        }
        String url = WorkflowParser.page2Url(workflow.getStartNode().pageName);
        return isUrlCombineWithActivity(url, activity);
    }

    /**
     * The lookup key is the plain concatenation, so prefix "a_" with scene "b" looks up "a_b".
     * Returns "" when that workflow is missing or has no first link.
     */
    public String getEntrance(String prefix, String scene) {
        Workflow workflow = workflowRepo.getWorkflow(prefix + scene);
        if (workflow != null) {
            TPLinkedList.Link<WorkflowNode> startLink = workflow.peekLink();
            if (startLink != null) {
                return startLink.data.pageUrl;
            }
        }
        return "";
    }

    @Override
    public String getEntranceInternal(@NonNull Activity activity, String scene) {
        Workflow workflow = workflowRepo.getWorkflow(scene);
        if (workflow != null) {
            TPLinkedList.Link<WorkflowNode> startLink = workflow.peekLink();
            if (startLink != null) {
                String url = startLink.data.pageUrl;
                destroySelf();
                return url;
            }
        }
        destroySelf();
        return "";
    }

    /**
     * Builds an ACTION_VIEW intent for the URL, limited to this app's package, and asks
     * PackageManager which activity would handle it. Returns true only if that class name equals
     * the given activity's class name; an unresolvable URL gives false.
     */
    public boolean isUrlCombineWithActivity(String url, Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        intent.setData(uri);
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return false;
        }
        return activity.getClass().getName().equals(resolveInfo.activityInfo.name);
    }

    /**
     * Requires a non-null cursor; at the end of the list this leaves the cursor null.
     */
    public void moveCursorToNext() {
        cursor = cursor.next();
    }

    public boolean next() {
        return next(null);
    }

    /**
     * On the first call the cursor is placed on the node whose page is the current activity. After
     * that, each call advances one node, launches that node's page, or finishes the flow at an
     * "end" node. Returns true when the step was handled, including by an interceptor.
     */
    @Override
    public boolean next(Bundle bundle) {
        if (workflowRepo == null) {
            Log.e(TAG, "run to next fail: 1");
            return false;
        }

        if (mTaopaiParams == null) {
            Log.e(TAG, "run to next fail: 2");
            return false;
        }

        // May be null here. Cursor initialization below then fails first, with code 3, unless a
        // cursor survived from earlier.
        Workflow workflow = workflowRepo.getWorkflow(mTaopaiParams.scene);

        // init cursor
        if (cursor == null) {
            if (workflow != null) {
                cursor = workflow.peekLink();
            }

            if (cursor == null) {
                Log.e(TAG, "run to next fail: 3");
                return false;
            }

            // Bounds the forward search for the node matching the current activity. If the
            // activity is the third page, two steps land on it. The search gives up at the list
            // end or at an "end" node.
            int retry = 100;
            // match url and current activity
            if (stack != null && !TextUtils.isEmpty(cursor.data.pageUrl)) {
                while (!stack.isActivityMatchName(cursor.data.pageUrl, activity)) {
                    retry--;
                    if (retry == 0) {
                        Log.e(TAG, "run to next fail: 4");
                        return false;
                    }
                    cursor = cursor.next();
                    if (cursor == null || "end".equals(cursor.data.pageUrl)) {
                        Log.e(TAG, "run to next fail: 5");
                        return false;
                    }
                }
            }
        }

        if (workflow == null) {
            Log.e(TAG, "run to next fail: 6");
            return false;
        }
        try {
            String curPageName = cursor.data.pageName;
            TPLinkedList.Link<WorkflowNode> next = cursor.next();
            // Stops when the cursor already sits on the workflow's last link, even if a following
            // link exists.
            if (next == null || cursor == workflow.getLastLink()) {
                Log.e(TAG, "run to next fail: 7");
                return false;
            }
            String url = next.data.pageUrl;
            String nextPageName = next.data.pageName;
            // A true result from the interceptor means it took over this transition, so the cursor
            // stays put and the method reports success.
            if (interceptorEngine.check(activity, bundle, curPageName, nextPageName)) {
                Log.e(TAG, "run to next fail: 8");
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "run to next fail: 9");
                return false;
            }
            // The cursor moves before the page starts, so the back callback can later compare the
            // node behind it with the activity being returned to.
            cursor = next;
            Log.e(TAG, "run to next: " + cursor.data.pageName);
            // "end" is a sentinel URL: instead of navigating, the result is built and all pages
            // are popped. When no activity is set, addResult returns null, nothing is popped, and
            // true is still returned.
            if ("end".equals(cursor.data.pageUrl)) {
                Intent intent = addResult(bundle);
                if (intent != null) {
                    exit(intent);
                }
                return true;
            } else {
                // Every workflow step launches for request code 2001, and extras are attached only
                // when a bundle is given.
                if (bundle == null) {
                    NavSupport.navigation(activity)
                            .forResult(2001)
                            .start(url);
                } else {
                    NavSupport.navigation(activity)
                            .forResult(2001)
                            .putExtra(bundle)
                            .start(url);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "run to next fail: 10: " + e.toString());
        }
        return false;
    }

    /**
     * The source name, request code and fragment in these overloads are ignored; all go through
     * next(bundle).
     */
    @Override
    public boolean next(Bundle bundle, String from) {
        return next(bundle);
    }

    @Override
    public boolean next(Bundle bundle, String from, int requestCode) {
        return next(bundle);
    }

    @Override
    public boolean next(Bundle bundle, String from, int requestCode, Fragment fragment) {
        return next(bundle);
    }

    /**
     * Must be called as each page comes to the front, because next, pop and popAll all act on this
     * activity.
     */
    @Override
    public void update(Activity activity) {
        this.activity = activity;
        stack.setLastActivity(activity);
    }

    /**
     * Ignored until update has supplied an activity.
     */
    public void pop(int n) {
        if (stack == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        stack.pop(activity, n);
    }

    @Override
    public void popAll(@Nullable Intent intent) {
        if (stack == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        stack.popAll(activity, intent);
    }

    /**
     * True only when params are set, the scene is non-empty, and the repo holds a workflow for
     * that scene.
     */
    @Override
    public boolean hasScene() {
        return workflowRepo != null && mTaopaiParams != null
                && !TextUtils.isEmpty(mTaopaiParams.scene)
                && workflowRepo.getWorkflow(mTaopaiParams.scene)
                != null;
    }

    /**
     * Only an intent carrying a data URI replaces the params; any other intent leaves earlier
     * params in place.
     */
    @Override
    public void initParams(Intent intent) {
        if (intent != null && intent.getData() != null) {
            mTaopaiParams = TaopaiParams.from(intent.getData());
        }
    }

    public JSONObject getBizConfig(String key) {
        return tpConfiguration.getConfig(key);
    }


    /**
     * Holds pop requests as transactions that are carried out one activity result at a time, as
     * each finished page hands control to the page beneath it.
     */
    public class BizRouterActivityStack {

        Activity lastActivity = null;
        /**
         * Pending transactions in order. Only the head is run, and it is removed once it reports
         * itself finished.
         */
        ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<>();

        public BizRouterActivityStack() {
        }

        public IControllerCallback getCtrlCallback() {
            return ctrlCallback;
        }

        private IControllerCallback ctrlCallback = new IControllerCallback() {

            // Runs for the activity that has just come back to the front, whether through
            // onActivityResult or onNewIntent.
            private void realExec(int requestCode, int resultCode, Intent data, Activity activity) {
                if (cursor != null) {
                    TPLinkedList.Link<WorkflowNode> prev = cursor.previous();
                    if (prev != null && prev.data != null) {
                        if (!TextUtils.isEmpty(prev.data.pageUrl)
                                && isActivityMatchName(prev.data.pageUrl, activity)) {
                            // Steps back one node only when the previous node's URL resolves to
                            // the returning activity, keeping the cursor on the page now shown.
                            cursor = cursor.previous();
                            if (cursor.data != null && cursor.data.pageName != null) {
                                Log.e(TAG, "back to previous: " + cursor.data.pageName);
                            }
                        }
                    }
                }
                if (transactionQueue.isEmpty()) {
                    Log.e(TAG, "transactionQueue empty, " + TAG + ": " + TPControllerList.this
                            .toString() + "Stack: " + TPControllerList.this.toString());
                    return;
                }
                // The head is peeked and polled only when finished, so a transaction that needs
                // several results stays at the head across several callbacks.
                RouterTransaction transaction = transactionQueue.peek();
                if (transaction == null) {
                    return;
                }
                transaction.execute(requestCode, resultCode, data, activity);
                if (transaction.isFinished()) {
                    transactionQueue.poll();
                }
                // Returning to the entrance page ends the workflow. The controller is destroyed
                // and released; otherwise the activity is remembered as the last one.
                if (isEntranceActivity(activity)) {
                    Log.e(TAG, "is entrance activity, destroy");
                    destroySelf();
                    TPControllerInstance.relase();
                } else {
                    lastActivity = activity;
                }
            }

            @Override
            public void onOnActivityResult(int requestCode, int resultCode, Intent data,
                                           Activity activity) {
                realExec(requestCode, resultCode, data, activity);
            }

            @Override
            public void onOnNewIntent(Intent intent, Activity activity) {
                // A new intent is handled like a result with request code 0 and RESULT_OK, with
                // the new intent as the data.
                realExec(0, Activity.RESULT_OK, intent,
                        activity);

            }
        };

        /**
         * Always true, so pop and popAll always go ahead.
         */
        private boolean isAtStackTop(Activity activity) {
            return true;
        }

        public void destroy() {
            lastActivity = null;
        }

        /**
         * Uses the same PackageManager resolution as isUrlCombineWithActivity, but does not guard
         * against an empty URL or null activity; callers check for these first.
         */
        public boolean isActivityMatchName(String nextUrl, Activity curActivity) {
            Uri uri = Uri.parse(nextUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(curActivity.getPackageName());
            intent.setData(uri);
            String name = curActivity.getClass().getName();
            ResolveInfo resolveInfo = curActivity.getApplicationContext().getPackageManager()
                    .resolveActivity(intent, 0);
            if (resolveInfo == null) {
                return false;
            }
            if (name.equals(resolveInfo.activityInfo.name)) {
                return true;
            }
            return false;
        }

        /**
         * Finishing this activity counts as the first of the n pops, so the transaction carries n
         * − 1. For example, pop(3) queues a transaction for 2 further pops.
         */
        public void pop(Activity activity, int n) {
            if (!isAtStackTop(activity)) {
                return;
            }
            RouterTransaction transaction = new PopRouterTransaction(n - 1);
            transactionQueue.add(transaction);
            activity.finish();
        }

        /**
         * The result is set before finish so the activity beneath receives the intent, and its
         * callback runs the queued pop-all.
         */
        public void popAll(Activity activity, Intent intent) {
            if (!isAtStackTop(activity)) {
                return;
            }
            Log.e(TAG, "pop all, current activity: " + activity.getClass().getName());
            RouterTransaction transaction = new PopAllRouterTransaction();
            transactionQueue.add(transaction);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        public void setLastActivity(Activity activity) {
            this.lastActivity = activity;
        }
    }

    /**
     * Clears the stack's last activity, the cursor and the current activity. The repo, params and
     * configuration are kept, so scene lookups still work after the controller is destroyed.
     */
    @Override
    public void destroySelf() {
        if (stack != null) {
            stack.destroy();
        }
        if (cursor != null) {
            cursor = null;
        }
        if (activity != null) {
            activity = null;
        }

        isDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Launches from the fragment with the caller's request code; the workflow cursor is not moved,
     * and failures are only logged.
     */
    @Override
    public void nextTo(Fragment fragment, String url, Bundle bundle, int requestCode) {
        try {
            NavSupport.navigation(activity).withFragment(fragment).forResult(requestCode).putExtra(bundle).start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is ignored.
     */
    @Override
    public void nextTo(Fragment fragment, String url, Bundle bundle, int requestCode, String tag) {
        nextTo(fragment,url,bundle,requestCode);
    }

    /**
     * Direct navigation outside the workflow, using request code 2001; the cursor is unchanged and
     * failures are only logged.
     */
    @Override
    public void nextTo(String url, Bundle bundle) {
        try {
            NavSupport.navigation(activity)
                    .forResult(2001)
                    .putExtra(bundle)
                    .start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextTo(String url, Bundle bundle, int requestCode) {
        try {
            NavSupport.navigation(activity)
                    .forResult(requestCode)
                    .putExtra(bundle)
                    .start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is ignored; the request code is passed on.
     */
    @Override
    public void nextTo(String url, Bundle bundle, int requestCode, String tag) {
        nextTo(url,bundle,requestCode);
    }


    /**
     * The tag is ignored; request code 2001 is used.
     */
    @Override
    public void nextTo(String url, Bundle bundle, String tag) {
        nextTo(url,bundle);
    }

    /**
     * Each flag is added to the navigation request before it starts. A null flags array makes the
     * loop throw; the catch logs it and no page is launched.
     */
    @Override
    public void nextTo(String url, Bundle bundle, int[] flags) {
        try {
            ITPNavAdapter navAdapter = NavSupport.navigation(activity)
                    .forResult(2001)
                    .putExtra(bundle);
            for (int flag :
                    flags) {
                navAdapter.addFlags(flag);
            }
            navAdapter.start(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
