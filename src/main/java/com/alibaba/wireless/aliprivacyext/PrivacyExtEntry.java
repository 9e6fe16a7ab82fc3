/*
 * Sets up the core privacy library and passes the native auth calls through to it. Each init
 * variant first runs initCore, which under a class lock hands a_2.a the context, an Orange config
 * subscriber and a UT tracking adapter at most once. It then registers the chosen JS bridge
 * plugins: Weex, WindVane or both. The instance methods are reached through a lazily built
 * singleton and pass straight through to a_2.
 */
package com.alibaba.wireless.aliprivacyext;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.a_2;
import com.alibaba.wireless.aliprivacy.d_2;
import com.alibaba.wireless.aliprivacy.e_2;
import com.alibaba.wireless.aliprivacyext.adapter.OrangeConfigSubscriber;
import com.alibaba.wireless.aliprivacyext.adapter.UtTrackAdapter;
import com.alibaba.wireless.aliprivacyext.plugins.PluginRegistrar;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyExtEntry {

    /**
     * Set only after a_2.a returns, so an exception there leaves it false and the next initCore
     * call tries again.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private PrivacyExtEntry() {
    }

    //-----------------------------------
    // Singleton pattern
    //-----------------------------------

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        public final static PrivacyExtEntry INSTANCE = new PrivacyExtEntry();
    }

    public static PrivacyExtEntry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //-----------------------------------
    // Init
    //-----------------------------------

    /**
     * for weex SDK
     */
    public static void initWithWeex(Context context) {
        initCore(context);
        PluginRegistrar.registerWeex();
    }

    /**
     * for windvane SDK
     */
    public static void initWithWindVane(Context context) {
        initCore(context);
        PluginRegistrar.registerWindVane();
    }

    /**
     * Init system adapters for privacy_core
     */
    public synchronized static void initCore(Context context) {
        if (initialized.get()) {
            d_2.d("initCore", "already inited");
            return;
        }

        a_2.a(context, new OrangeConfigSubscriber(), new UtTrackAdapter());
        initialized.set(true);
    }

    public static void init(Context context) {
        initCore(context);
        // Registers both bridges; each registration catches its own failure, so init still reaches
        // the final d_2.d call.
        PluginRegistrar.registerAll();
        d_2.d("AliPrivacy", "init finish");
    }

    //---------------------------------------------
    // Native apis
    //---------------------------------------------

    public AuthStatus getAuthStatus(Activity activity, AuthType type) {
        return a_2.a(activity, type);
    }

    public void requestAuthCallback(Context context, AuthType type, com.alibaba.wireless.aliprivacy.d.b.a callback) {
        a_2.a(context, type, callback);
    }

    public void requestAuthListener(Context context, AuthType type, e_2 listener) {
        a_2.a(context, type, listener);
    }
}
