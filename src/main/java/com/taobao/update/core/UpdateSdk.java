/*
 * Holds the library's settings in static fields and wires its services at startup. initialize must
 * run first: it copies values from the config, installs an activity lifecycle listener and
 * registers the config's classes and instances with ServiceLocator, using built-in defaults for
 * any left null. The other helpers look services up on each call, fall back to Android logging or
 * a plain background thread when a lookup returns null, and pass UI work to MainThreadExecutor.
 */
package com.taobao.update.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.update.UpdateConfig;
import com.taobao.update.callback.DialogCallback;
import com.taobao.update.callback.Logger;
import com.taobao.update.callback.TaskExecutor;
import com.taobao.update.callback.impl.AndroidLogger;
import com.taobao.update.callback.impl.AsyncTaskExecutor;
import com.taobao.update.callback.impl.InstallerWorker;
import com.taobao.update.callback.impl.ProgressDialogView;
import com.taobao.update.callback.impl.ReporterWorker;
import com.taobao.update.callback.impl.ToastImpl;
import com.taobao.update.lifecycle.ActivityLifecycleListener;
import com.taobao.update.thread.MainThreadExecutor;

public class UpdateSdk {
	private static Application application;

	public static String appKey;

	public static String ttid;

	public static int appIcon;

	public static String appName;

	public static String processName;

	public static boolean silentMode = false;

	public static boolean forceUpdate = false;

	public static boolean debugMode = false;

	public static int maxRetryDelay = 200;

	public static void initialize(Application app, UpdateConfig config) {
		application = app;
		appKey = config.token;
		ttid = config.ttid;
		// TextUtils.isEmpty treats null and an empty string alike, so either one makes the name
		// fall back to the application's label from the package manager.
		appName = TextUtils.isEmpty(config.appName) ? application.getApplicationInfo().loadLabel(application.getPackageManager()).toString() : config.appName ;
		// Every call to initialize adds another listener, so calling it twice registers two.
		application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
		ReporterWorker.enabled = false;
		ServiceLocator.registerClasses(config.workerClass != null ? config.workerClass : ToastImpl.class);
		// These two are stored under fixed string keys, not interface names, so they can be
		// fetched only through resolve with the same key.
		ServiceLocator.registerClass("sysnotify", config.installerClass != null ? config.installerClass : InstallerWorker.class);
		ServiceLocator.registerClass("notify", config.patchWorkerClass != null ? config.patchWorkerClass : ProgressDialogView.class);
		ServiceLocator.registerClasses(config.reporterClass != null ? config.reporterClass : ReporterWorker.class);
		ServiceLocator.registerInstance(config.dataSource != null ? config.dataSource : new AndroidLogger());
		ServiceLocator.registerInstance(config.listener != null ? config.listener : new AsyncTaskExecutor());
		forceUpdate = config.forceUpdate;
		silentMode = config.silent;
		debugMode = config.wifiOnly;
		maxRetryDelay = config.maxRetryDelay;
		appIcon =  application.getApplicationInfo().icon;
	}

	/**
	 * Returns null until initialize has run.
	 */
	public static Application getApplication() {
		return application;
	}

	public static void log(String msg) {
		Logger logger = ServiceLocator.getService(Logger.class);
		if (logger != null) {
			logger.debug("update.sdk", msg);
		} else {
			Log.d("update.sdk", msg);
		}
	}

	public static void showConfirm(String msg, DialogCallback callback) {
		MainThreadExecutor.execute(new ConfirmRunnable(msg, callback));
	}

	public static void logError(String msg, Throwable t) {
		Logger logger = ServiceLocator.getService(Logger.class);
		if (logger != null) {
			logger.error("update.sdk", msg, t);
		} else {
			Log.e("update.sdk", msg, t);
		}
	}

	/**
	 * The executor is looked up on every call, so one registered later still takes effect; without
	 * one, each runnable gets its own new thread at background priority.
	 */
	public static void execute(Runnable r) {
		TaskExecutor listener = ServiceLocator.getService(TaskExecutor.class);
		if (listener != null) {
			listener.execute(r);
		} else {
			(new Thread(new PriorityRunnable(r))).start();
		}
	}

	public static void toast(String msg) {
		MainThreadExecutor.execute(new ToastRunnable(msg));
	}
}
