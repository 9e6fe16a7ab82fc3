/*
 * Keeps process-wide state for the A/B testing code in one lazily created singleton: the Android
 * context, environment, user id and nick, the pull and debug flags, and the API method in use.
 * Each collaborating service (HTTP client, bucketer, config store, pipeline, storage and others)
 * is built on its first getter call through double-checked locking on the singleton, so later
 * calls reuse that object. User id and nick stay null until initialize loads them from
 * LocalStorage or a setter assigns them. The setters normalize the value and write it back under
 * the keys that initialize reads.
 */
package com.alibaba.ut.abtest.internal;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ut.abtest.UTABEnvironment;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.bucketing.bucketer.Bucketer;
import com.alibaba.ut.abtest.bucketing.bucketer.DefaultBucketer;
import com.alibaba.ut.abtest.bucketing.expression.ExpressionEvaluator;
import com.alibaba.ut.abtest.bucketing.expression.DefaultExpressionEvaluator;
import com.alibaba.ut.abtest.bucketing.feature.FeatureProvider;
import com.alibaba.ut.abtest.bucketing.feature.DefaultFeatureProvider;
import com.alibaba.ut.abtest.config.ConfigStore;
import com.alibaba.ut.abtest.config.DefaultConfigStore;
import com.alibaba.ut.abtest.event.EventDispatcher;
import com.alibaba.ut.abtest.event.DefaultEventDispatcher;
import com.alibaba.ut.abtest.experiment.ExperimentHelper;
import com.alibaba.ut.abtest.experiment.DefaultExperimentHelper;
import com.alibaba.ut.abtest.internal.debug.Debugger;
import com.alibaba.ut.abtest.internal.debug.DefaultDebugger;
import com.alibaba.ut.abtest.internal.util.Logger;
import com.alibaba.ut.abtest.internal.util.LocalStorage;
import com.alibaba.ut.abtest.internal.util.StringSanitizer;
import com.alibaba.ut.abtest.internal.util.ApplicationHolder;
import com.alibaba.ut.abtest.network.HttpClient;
import com.alibaba.ut.abtest.network.DefaultHttpClient;
import com.alibaba.ut.abtest.pipeline.Pipeline2;
import com.alibaba.ut.abtest.pipeline.DefaultPipeline;
import com.alibaba.ut.abtest.storage.Storage;
import com.alibaba.ut.abtest.storage.DefaultStorage;

/**
 * 上下文
 *
 */
public final class ABContext {

    /**
     * Sole instance, created on the first getInstance call and never replaced.
     */
    private static ABContext instance;

    private Context context;

    private UTABEnvironment environment;

    private String userId;

    private String userNick;

    private boolean pullEnabled;

    private boolean debugMode;

    /**
     * Volatile so that a thread skipping the lock in getBucketer sees a fully constructed
     * bucketer.
     */
    private volatile Bucketer bucketer;

    private FeatureProvider featureProvider;

    private ConfigStore configStore;

    private ExperimentHelper experimentHelper;

    private Pipeline2 pipeline;

    private Storage storage;

    private EventDispatcher eventDispatcher;

    private Debugger debugger;

    private HttpClient httpClient;

    private ExpressionEvaluator expressionEvaluator;

    /**
     * Null until setCurrentApiMethod first runs; volatile so readers on other threads see the
     * latest selection.
     */
    private volatile UTABMethod currentApiMethod;

    private ABContext() {

    }

    /**
     * The class-level lock makes concurrent first calls create only one ABContext.
     */
    public static synchronized ABContext getInstance() {
        if (instance == null) {
            instance = new ABContext();
        }

        return instance;
    }

    public HttpClient getHttpClient() {
        // The unlocked check skips locking once the client exists. The second check inside the
        // lock stops two threads that both saw null from each creating a client. Every other
        // service getter below uses the same pattern.
        if (httpClient == null) {
            synchronized (this) {
                if (httpClient == null) {
                    httpClient = new DefaultHttpClient();
                }
            }
        }
        return httpClient;
    }

    public UTABMethod getCurrentApiMethod() {
        return currentApiMethod;
    }

    public ExpressionEvaluator getExpressionEvaluator() {
        if (expressionEvaluator == null) {
            synchronized (this) {
                if (expressionEvaluator == null) {
                    expressionEvaluator = new DefaultExpressionEvaluator();
                }
            }
        }

        return expressionEvaluator;
    }

    public Bucketer getBucketer() {
        if (bucketer == null) {
            synchronized (this) {
                if (bucketer == null) {
                    bucketer = new DefaultBucketer();
                }
            }
        }

        return bucketer;
    }

    public ConfigStore getConfigStore() {
        if (configStore == null) {
            synchronized (this) {
                if (configStore == null) {
                    configStore = new DefaultConfigStore();
                }
            }
        }

        return configStore;
    }

    public ExperimentHelper getExperimentHelper() {
        if (experimentHelper == null) {
            synchronized (this) {
                if (experimentHelper == null) {
                    experimentHelper = new DefaultExperimentHelper();
                }
            }
        }

        return experimentHelper;
    }

    public Pipeline2 getPipeline() {
        if (pipeline == null) {
            synchronized (this) {
                if (pipeline == null) {
                    pipeline = new DefaultPipeline();
                }
            }
        }
        return pipeline;
    }

    public Storage getStorage() {
        if (storage == null) {
            synchronized (this) {
                if (storage == null) {
                    storage = new DefaultStorage();
                }
            }
        }
        return storage;
    }

    public Debugger getDebugger() {
        if (debugger == null) {
            synchronized (this) {
                if (debugger == null) {
                    debugger = new DefaultDebugger();
                }
            }
        }
        return debugger;
    }

    public EventDispatcher getEventDispatcher() {
        if (eventDispatcher == null) {
            synchronized (this) {
                if (eventDispatcher == null) {
                    eventDispatcher = new DefaultEventDispatcher();
                }
            }
        }
        return eventDispatcher;
    }

    public FeatureProvider getFeatureProvider() {
        if (featureProvider == null) {
            synchronized (this) {
                if (featureProvider == null) {
                    featureProvider = new DefaultFeatureProvider();
                }
            }
        }
        return featureProvider;
    }

    /**
     * @param env the env to set
     */
    public void setEnvironment(UTABEnvironment env) {
        this.environment = env;
    }

    public void setCurrentApiMethod(UTABMethod apiMethod) {

        Logger.log("ABContext", "setCurrentApiMethod, apiMethod=" + apiMethod + ", currentApiMethod=" + currentApiMethod);

        // Returns early when the same method is set again, so storage is told about Pull only when
        // the method changes to it. For example, Pull then Pull notifies once, while Pull, another
        // method, then Pull notifies twice.
        if (this.currentApiMethod != null && this.currentApiMethod == apiMethod) {
            return;
        }

        this.currentApiMethod = apiMethod;

        if (this.currentApiMethod == UTABMethod.Pull) {
            getStorage().onPullMethodSelected();
        }
    }

    public void setPullEnabled(boolean enabled) {
        this.pullEnabled = enabled;
    }

    public Context getContext() {
        // Falls back to the application held by ApplicationHolder when initialize has not run or
        // was given null.
        return context != null ? context : ApplicationHolder.getApplication();
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void initialize(Context ctx) {
        this.context = ctx;

        // Reads the values setUserId and setUserNick saved under "uid" and "un". The null default
        // leaves a missing value null.
        userId = LocalStorage.getInstance().getString("uid", null);
        userNick = LocalStorage.getInstance().getString("un", null);

        Logger.log("ABContext", "获取本地存储用户信息. userId=" + userId + ", userNick=" + userNick);
    }

    /**
     * 是否打开调试模式
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 设置用户nick
     */
    public void setUserNick(String userNick) {
        // The normalized nick is written under "un" even when empty, replacing any earlier value.
        // "lun" is written only when the raw argument is non-empty, so it keeps the last non-empty
        // nick.
        this.userNick = StringSanitizer.normalize(userNick);
        LocalStorage.getInstance().putString("un", this.userNick);

        if (!TextUtils.isEmpty(userNick)) {
            LocalStorage.getInstance().putString("lun", this.userNick);
        }
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        // Same scheme as setUserNick: "uid" always takes the normalized id, while "luid" keeps the
        // last id whose raw argument was non-empty.
        this.userId = StringSanitizer.normalize(userId);
        LocalStorage.getInstance().putString("uid", this.userId);

        if (!TextUtils.isEmpty(userId)) {
            LocalStorage.getInstance().putString("luid", this.userId);
        }
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    /**
     * @return the env
     */
    public UTABEnvironment getEnvironment() {
        return environment;
    }
}
