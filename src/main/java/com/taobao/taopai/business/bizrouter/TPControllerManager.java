/*
 * Runs a multi-page capture flow as a walk through a workflow. The first time an instance is
 * built, it parses every asset file under "dsl" whose name starts with "taopai_workflow_" into a
 * repository. One shared instance holds the current activity, the launch parameters and a cursor
 * into the chosen workflow's linked nodes. next() moves the cursor forward and either opens the
 * next page for result or, at an "end" node, returns the result and pops the flow. pop and popAll
 * queue transactions that the stack's callback runs as results arrive. getInstance must be called
 * first, because it sets the parameters and the bound activity.
 */
package com.taobao.taopai.business.bizrouter;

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

import com.taobao.taopai.business.bizrouter.interceptor.InterceptorEngine;
import com.taobao.taopai.business.bizrouter.linkList.TPLinkedList;
import com.taobao.taopai.business.bizrouter.linkList.Workflow;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowNode;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowParser;
import com.taobao.taopai.business.bizrouter.linkList.WorkflowRepo;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 淘拍业务模块化的容器管理类
 *
 */
public class TPControllerManager {
	public static final String TAG = "TPControllerManager";

	/**
	 * destroy(Activity) looks up and removes entries by the key from getInstanceKey, while the
	 * getters below hand out the single static instance field instead.
	 */
	private static ConcurrentHashMap<String, TPControllerManager> instanceMap = new ConcurrentHashMap<String, TPControllerManager>();
	private Activity activity;
	private TaopaiParams mTaopaiParams;
	private BizRouterActivityStack stack;
	private InterceptorEngine interceptorEngine;
	private WorkflowRepo workflowRepo;
	private WorkflowParser workflowParser;
	private TPConfiguration tpConfiguration;
	/**
	 * Position of the current page in the active workflow; it stays null until next() first finds
	 * the node matching the current activity, and destroySelf resets it.
	 */
	TPLinkedList.Link<WorkflowNode> cursor = null;
	/**
	 * Starts true, turns false whenever a getter builds a fresh shared instance, and is set back
	 * by destroySelf; volatile so other threads see the latest value without locking.
	 */
	private static volatile boolean isDestroyed = true;
	public static final String WORKFLOW_DSL_DIR_NAME = "dsl";
	public static final String WORKFLOW_DSL_PREFIX = "taopai_workflow_";

	/**
	 * Built lazily under the class lock; once destroySelf nulls it, the next getter call builds a
	 * new one and rescans the assets.
	 */
	private static TPControllerManager instance;

	private TPControllerManager(Activity activity) {
		init(activity);
	}

	/**
	 * 销毁activity对应的容器实例
	 * 
	 * @param activity
	 */
	public static void destroy(Activity activity) {
		if (activity == null) {
			return;
		}
		// Because the entry is removed before it is destroyed, a second call with the same
		// activity finds nothing and does nothing.
		TPControllerManager manager = instanceMap.remove(getInstanceKey(activity));
		if (manager != null) {
			manager.destroySelf();
		}
	}

	/**
	 * Returns the first node's page URL of the workflow keyed by traceBiz joined to traceId, e.g.
	 * "biz" and "001" look up "biz001", unless the remote switch selects the launcher page. After
	 * the lookup it calls destroySelf on every path, which also clears an instance that was
	 * already live; an empty string means no workflow or no first node.
	 */
	public static String getEntrance(@NonNull Activity context,
			String traceBiz, String traceId) {
		if (OrangeUtil.useLauncherPage()) {
			return PageUrlConstants.LAUNCHER_PAGE_URL;
		}
		if (instance == null) {
			synchronized (TPControllerManager.class) {
				if (instance == null) {
					instance = new TPControllerManager(context);
					isDestroyed = false;
				}
			}
		}
		Workflow workflow = instance.workflowRepo
				.getWorkflow(traceBiz + traceId);
		if (workflow == null) {
			instance.destroySelf();
			return "";
		}
		TPLinkedList.Link link = workflow.peekLink();
		if (link == null) {
			instance.destroySelf();
			return "";
		}

		instance.destroySelf();
		return ((WorkflowNode) link.data).pageUrl;
	}
	
	/**
	 * Same lookup as getEntrance, but keyed by the scene name itself and without the launcher
	 * switch.
	 */
	public static String getEntranceInternal(@NonNull Activity context, String scence){
		if (instance == null) {
			synchronized (TPControllerManager.class) {
				if (instance == null) {
					instance = new TPControllerManager(context);
					isDestroyed = false;
				}
			}
		}
		Workflow workflow = instance.workflowRepo
				.getWorkflow(scence);
		if (workflow == null) {
			instance.destroySelf();
			return "";
		}
		TPLinkedList.Link link = workflow.peekLink();
		if (link == null) {
			instance.destroySelf();
			return "";
		}

		instance.destroySelf();
		return ((WorkflowNode) link.data).pageUrl;
	}

	/**
	 * 获取当前业务的容器实例
	 * 
	 * @param activity
	 * @return
	 */
	public static TPControllerManager getInstance(@NonNull Activity activity) {
		if (instance == null) {
			synchronized (TPControllerManager.class) {
				if (instance == null) {
					instance = new TPControllerManager(activity);
					// 只在init函数最初初始化一次，因为外界调用一次就可以了，不能所有的页面都调用一次。
					Intent intent = activity.getIntent();
					instance.initParams(intent);
					isDestroyed = false;
				}
			}
        }
		// Every call rebinds the shared instance to the caller, so later navigation, results and
		// pops act on the most recent activity.
		instance.activity = activity;
		instance.stack.setLastActivity(activity);
		return instance;
	}

	private static String getInstanceKey(Activity activity) {
		if (activity == null) {
			return "";
		}
		// The hash code tells apart two live activities of the same class.
		return activity.getClass().getSimpleName() + activity.hashCode();
	}

	/**
	 * Creates the engines and repository, then parses each workflow asset in listing order into
	 * it; a file that cannot be read is logged and skipped.
	 */
	private void init(Activity activity) {
		interceptorEngine = new InterceptorEngine();
		stack = new BizRouterActivityStack();
		workflowRepo = new WorkflowRepo();
		workflowParser = new WorkflowParser();
		OrangeUtil.getWorkFlowDsl();
        ArrayList<String> workflowDsls = scanWorkflowJson(activity);
        for (String workFlowDsl : workflowDsls) {
			String workflowJson = null;
			try {
				workflowJson = AssetUtil.getString(activity.getAssets(),WORKFLOW_DSL_DIR_NAME + "/" + workFlowDsl);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			// An empty file is skipped, so later files are still parsed and the configuration
			// below is still created.
			if(TextUtils.isEmpty(workflowJson)){
				continue;
			}
			workflowParser.parse(workflowRepo, workflowJson);
		}
		tpConfiguration = new TPConfiguration();
		tpConfiguration.fetchConfig();
	}

	public static boolean isDestroyed() {
		return isDestroyed;
	}

	/**
	 * Names are relative to the "dsl" asset folder; a listing error or missing folder gives an
	 * empty list, so the repository stays empty and every scene lookup returns null.
	 */
	private ArrayList<String> scanWorkflowJson(Context context){
		ArrayList<String> dsls = new ArrayList<String>(8);
		String[] fileList = null;
		try {
			fileList = context.getAssets().list(WORKFLOW_DSL_DIR_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(fileList == null){
			return dsls;
		}
        for (String file : fileList) {
			if(!TextUtils.isEmpty(file) && file.startsWith(WORKFLOW_DSL_PREFIX)){
				dsls.add(file);
			}
		}
		return dsls;
	}

	/**
	 * Tracks the last active activity and a first-in first-out queue of pending back-navigation
	 * transactions.
	 */
	public class BizRouterActivityStack {
		Activity lastActivity = null;
		ConcurrentLinkedQueue<RouterTransaction> transactionQueue = new ConcurrentLinkedQueue<RouterTransaction>();
		private ControllerCallback ctrlCallback = new ControllerCallback() {

			// First, if the activity being returned to resolves from the previous node's URL, the
			// cursor steps back one node, keeping it on the visible page after a back press. Then
			// only the head transaction runs, and it is removed only once it reports finished, so
			// one transaction can span several callbacks.
			private void realExec(int requestCode, int resultCode, Intent intent,
					Activity currentActivity) {
				/**
				 * hook住页面回退的事件，并且重新调整回退的页面指向。
				 */
				if (cursor != null) {
					TPLinkedList.Link<WorkflowNode> pEvent = cursor.previous();

					if (pEvent != null && pEvent.data != null
							&& !TextUtils.isEmpty(pEvent.data.pageUrl)) {
						if (isActivityMatchName((pEvent.data.pageUrl), currentActivity)) {
							cursor = cursor.previous();
							if (cursor.data != null
									&& cursor.data.pageName != null) {
								Log.e(TAG, "back to previous: "
										+ cursor.data.pageName);
							}
						}
					}
				}
				
				if (transactionQueue.isEmpty()) {
					Log.e(TAG, "transactionQueue empty, TPControllerManager: "
							+ TPControllerManager.this.toString() + "Stack: "
							+ TPControllerManager.this.toString());
					return;
				}
				RouterTransaction transaction = transactionQueue.peek();
				if (transaction == null) {
					return;
				}
				transaction.execute(requestCode, resultCode, intent,
						currentActivity);
				if (transaction.isFinished()) {
					transactionQueue.poll();
				}

				// Returning to the entrance page ends the flow through destroySelf, even if the
				// head transaction is still queued.
				if (isEntranceActivity(currentActivity)) {
					/**
					 * 被回调到科目一，或者起始页，直接销毁。
					 */
					Log.e(TAG, "is entrance activity, destroy");
					destroySelf();
				} else {
					lastActivity = currentActivity;
				}
			}

			@Override
			public void onOnActivityResult(int requestCode, int resultCode,
					Intent data, Activity activity) {
				realExec(requestCode, resultCode, data, activity);
			}

			@Override
			public void onOnNewIntent(Intent intent, Activity activity) {
				// A new intent is handled like a successful result with request code 0.
				realExec(0, Activity.RESULT_OK, intent, activity);
			}
		};
		
		public void destroy(){
			lastActivity = null;
		}

		public ControllerCallback getCtrlCallback() {
			return this.ctrlCallback;
		}

		/**
		 * 判断一个URL是否和这个Activity是同一个类
		 * 
		 * @param url
		 * @param activity
		 * @return
		 */
		public boolean isActivityMatchName(String url, Activity activity) {
			// Resolves the URL as a VIEW intent limited to this app's package and compares the
			// resolved class name with the activity's; a URL that resolves to nothing gives false.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(activity.getPackageName());
			intent.setData(uri);
			ResolveInfo info = activity
					.getApplicationContext()
					.getPackageManager()
					.resolveActivity(
							intent,
							0);
			if (info == null) {
				return false;
			}
			if (activity.getClass().getName()
					.equals(info.activityInfo.name)) {
				return true;
			}
			return false;
		}

		private boolean isAtStackTop(Activity activity) {
			return true;
		}

		/**
		 * Finishing this activity already covers one hop, so the queued transaction carries
		 * backHopCount - 1; e.g. pop(3) on the fourth page queues 2 for the pages that receive
		 * results next.
		 */
		public void pop(Activity activity, int backHopCount) {
			if (!isAtStackTop(activity)) {
				return;
			}
			PopRouterTransaction transaction = new PopRouterTransaction(
					backHopCount - 1);
			// Queued before finish so the transaction is waiting when the page below gets its
			// result callback.
			transactionQueue.add(transaction);
			activity.finish();
		}

		public void popAll(Activity activity, Intent resultIntent) {
			if (!isAtStackTop(activity)) {
				return;
			}
			Log.e(TAG,
					"pop all, current activity: "
							+ activity.getClass().getName());
			PopAllRouterTransaction transaction = new PopAllRouterTransaction();
			transactionQueue.add(transaction);
			// The result is set before finish so the page underneath receives it.
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}

		public void setLastActivity(Activity activity) {
			lastActivity = activity;
		}

	}

	/*
	 * 将结果参数加入到当前页面的Intent中，并设置为当前Activity的返回结果
	 */
	@Nullable
	public Intent addResult(Bundle intentParams) {
		if (activity != null) {
			Intent resultIntent = activity.getIntent();

			if (intentParams != null) {
				resultIntent.putExtras(intentParams);
			}
			if (!mTaopaiParams.includeSerializable && resultIntent.getExtras() != null) {
				for (String key : resultIntent.getExtras().keySet()) {
					Object value = resultIntent.getExtras().get(key);
					if (value instanceof TixelDocument
							|| value instanceof ShareVideoInfo
							|| value instanceof TaopaiParams) {
						resultIntent.removeExtra(key);
					}
				}
			}
			SessionResult.sanitizeResult(resultIntent, MediaModuleTracker.TRACKER);
			activity.setResult(Activity.RESULT_OK, resultIntent);
			return resultIntent;
		}
		return null;
	}

	/**
	 * Clears the shared static instance, which may not be this object: it nulls the current
	 * instance's cursor and activity and marks the manager destroyed, while only this object's
	 * stack is reset.
	 */
	public void destroySelf() {
		if (stack != null) {
			stack.destroy();
		}
		if (instance != null) {
			instance.cursor = null;
			instance.activity = null;
			instance = null;
			isDestroyed = true;
		}
	}

	/**
	 * Ends the flow by popping every page with the given result.
	 */
	public void exit(Intent intent) {
		popAll(intent);
	}

	public JSONObject getBizConfig(String flowName) {
		return tpConfiguration.getConfig(flowName);
	}

    public static interface ControllerCallback {
        void onOnActivityResult(int requestCode, int resultCode, Intent data,
                                Activity activity);

        void onOnNewIntent(Intent newIntent, Activity activity);
    }

	public ControllerCallback getControllerCallback() {
		if (stack == null) {
			stack = new BizRouterActivityStack();
		}
		return stack.getCtrlCallback();
	}

	/**
	 * Hands out a clone rather than the held parameters; a clone failure is caught as
	 * AssertionError and yields null.
	 */
	@Nullable
	public TaopaiParams getTaopaiParams() {
		if (mTaopaiParams == null) {
			return null;
		}
		try {
            return (TaopaiParams) mTaopaiParams.clone();
		} catch (AssertionError e) {
			Log.e(TAG, "clone TaopaiParams failed", e);
		}
		return null;
	}

	/**
	 * True only when the parameters carry a non-empty scene that names a parsed workflow.
	 */
	public boolean hasScene() {
		return workflowRepo != null && mTaopaiParams != null
				&& !TextUtils.isEmpty(mTaopaiParams.scene)
				&& workflowRepo.getWorkflow(mTaopaiParams.scene) != null;
	}

	/**
	 * An intent without a data URI leaves the parameters as they were, null on the first run, and
	 * next() then fails.
	 */
	public void initParams(Intent intent) {
		if (intent != null && intent.getData() != null) {
			mTaopaiParams = TaopaiParams.from(intent.getData());
		}
	}

	/**
	 * 判断activity是否为默认的录制入口页面
	 * 
	 */
	public boolean isDefaultEntrance(Activity activity) {
		// True when the activity resolves from any of the four recording page URLs.
		if (activity == null) {
			return false;
		}
		Log.e("TPControllerManager",
				"go default: " + activity.getClass().getName());
		return isUrlCombineWithActivity(PageUrlConstants.VIDEO_RECORD_PAGE_URL,
				activity)
				|| isUrlCombineWithActivity(
						PageUrlConstants.SOCIAL_VIDEO_RECORD_PAGE_URL, activity)
				|| isUrlCombineWithActivity(
						PageUrlConstants.SOCIAL_VIDEO_RECORD_PAGE_URL_V1, activity)
				|| isUrlCombineWithActivity(
						PageUrlConstants.SOCIAL_VIDEO_RECORD_REFACTOR_PAGE_URL,
						activity);
	}

	/**
	 * 用来看是否是由系统回到第一个页面
	 * 
	 */
	public boolean isEntranceActivity(Activity activity) {
		// With a scene whose workflow exists, only the page of the workflow's start node counts as
		// the entrance; with no scene or an unknown one, the default recording pages count
		// instead.
		if (activity == null) {
			return false;
		}
		if (mTaopaiParams != null && !TextUtils.isEmpty(mTaopaiParams.scene)) {
			Workflow workflow = workflowRepo
					.getWorkflow(mTaopaiParams.scene);
			if (workflow == null) {
				return isDefaultEntrance(activity);
			}
			String entranceUrl = WorkflowParser.page2Url(workflow
					.getStartNode().pageName);
			if (!isUrlCombineWithActivity(entranceUrl, activity)) {
				return false;
			} else {
				return true;
			}
		} else {
			return isDefaultEntrance(activity);
		}
	}

	/**
	 * Same resolution as isActivityMatchName, but an empty URL or null activity gives false
	 * instead of throwing.
	 */
	public boolean isUrlCombineWithActivity(String url, Activity activity) {
		if (TextUtils.isEmpty(url) || activity == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(activity.getPackageName());
		intent.setData(uri);
		ResolveInfo info = activity.getApplicationContext().getPackageManager()
				.resolveActivity(intent, 0);
		if (info == null) {
			return false;
		}
		if (!activity.getClass().getName()
				.equals(info.activityInfo.name)) {
			return false;
		}
		return true;
	}

	public void moveCursorToNext() {
		// Expects a non-null cursor; at the end of the list the cursor becomes null.
		this.cursor = this.cursor.next();
	}

	public boolean next() {
		return next(null);
	}

	/**
	 * @param intentParams
	 *            下一个Intent的参数
	 */
	public boolean next(Bundle intentParams) {
		if(workflowRepo == null){
			Log.e(TAG, "run to next fail: 1");
			return false;
		}
		if(mTaopaiParams == null){
			Log.e(TAG, "run to next fail: 2");
			return false;
		}
		
		Workflow workflow = workflowRepo.getWorkflow(mTaopaiParams.scene);
		if (this.cursor == null) {
			if (workflow != null) {
				this.cursor = workflow.peekLink();
			}
			
			if(this.cursor == null){
				Log.e(TAG, "run to next fail: 3");
				return false;
			}
			
			// The walk only runs when the head node has a URL; a head with an empty URL is taken
			// as the current page without checking.
			if(stack != null && !TextUtils.isEmpty(this.cursor.data.pageUrl)){
				int count = 100;
				while (!stack.isActivityMatchName(this.cursor.data.pageUrl,activity)) {
					--count;
					if(count == 0){
						Log.e(TAG, "run to next fail: 4");
						return false;
					}
					this.cursor = this.cursor.next();
					// Landing on the "end" node during the search means the current activity is
					// not part of this flow.
					if(this.cursor == null || "end".equals(this.cursor.data.pageUrl)){
						Log.e(TAG, "run to next fail: 5");
						return false;
					}
				}
			}
		} 

		if (workflow != null) {
			try{
				String oldPageName = this.cursor.data.pageName;
				TPLinkedList.Link<WorkflowNode> tmpNext = this.cursor.next();
				// Fails both when there is no next link and when the cursor already sits on the
				// workflow's last link.
				if ((tmpNext == null) || (this.cursor == workflow.getLastLink())) {
					Log.e(TAG, "run to next fail: 7");
					return false;
				}
				String nextUrl = tmpNext.data.pageUrl;
				String newPageName = tmpNext.data.pageName;
				// When the check returns true, the cursor stays where it is and the method still
				// reports true.
				if (interceptorEngine.check(activity, intentParams, oldPageName,
						newPageName)) {
					Log.e(TAG, "run to next fail: 8");
					return true;
				} else {
					// An empty next URL leaves the cursor unmoved.
					if(TextUtils.isEmpty(nextUrl)){
						Log.e(TAG, "run to next fail: 9");
						return false;
					}
					
					this.cursor = tmpNext;
					Log.e(TAG, "run to next: " + cursor.data.pageName);
					if ("end".equals(this.cursor.data.pageUrl)) {
						// exit only runs when a result intent exists, which needs a bound
						// activity.
						Intent resultIntent = addResult(intentParams);
						if (resultIntent != null) {
							exit(resultIntent);
						}
					} else {
						ITPNavAdapter navigation;
						if (intentParams == null) {
							navigation = NavSupport.navigation(activity)
									.forResult(2001);
						} else {
							navigation = NavSupport.navigation(activity)
									.forResult(2001)
									.putExtra(intentParams);
						}
						navigation.start(nextUrl);
					}
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "run to next fail: 10: " + e.toString());
				return false;
			}
		}
		
		// Reached only when the cursor already existed but the current scene has no workflow.
		Log.e(TAG, "run to next fail: 6");
		return false;
	}

	/**
	 * @param fragment
	 *            Fragment启动activity的Fragment
	 * @param url
	 *            目标URL页面
	 * @param intentParams
	 *            业务请求参数
	 * @param requestCode
	 *            请求代码
	 */
	public void nextTo(Fragment fragment, String url, Bundle intentParams,
			int requestCode) {
		// Navigation errors are printed and swallowed, so the caller gets no signal that the page
		// did not open.
		try {
			NavSupport.navigation(activity).withFragment(fragment)
					.forResult(requestCode).putExtra(intentParams).start(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void nextTo(String url, Bundle intentParams) {
		try {
			// Uses request code 2001, the same code next() uses, so its result arrives through the
			// same path.
			NavSupport.navigation(activity)
					.forResult(2001)
					.putExtra(intentParams).start(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void nextTo(String url, Bundle intentParams, int requestCode) {
		try {
			NavSupport.navigation(activity).forResult(requestCode)
					.putExtra(intentParams).start(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void nextTo(String url, Bundle intentParams, int[] flags) {
		try {
			ITPNavAdapter adapter = NavSupport.navigation(activity)
					.forResult(2001)
					.putExtra(intentParams);
			// Each flag is added to the navigation before it starts; a null array throws inside
			// the try and is swallowed.
			for (int flag : flags) {
				adapter.addFlags(flag);
			}
			adapter.start(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * lastStep的定义为 activity1-> activity2->activity3->activity4 如果在activity4中调用
	 * pop(3) 结果为activity1一上层页面的处理在result函数中定义
	 * 
	 * @param lastStep
	 *            ： 前向回退的步数
	 */
	public void pop(int lastStep) {
		// Does nothing until getInstance binds an activity, or after destroySelf has cleared it.
		if (stack != null && activity != null) {
			stack.pop(activity, lastStep);
		}
	}

	/**
	 * 从指定起始页退出流程，支持传递数据
	 * 
	 * @param resultIntent
	 *            ： 返回给起始页的数据
	 */
	public void popAll(@Nullable Intent resultIntent) {
		// Like pop, this only acts while an activity is bound; the result goes to the page that
		// receives it when the current activity finishes.
		if (stack != null && activity != null) {
			stack.popAll(activity, resultIntent);
		}
	}
}
