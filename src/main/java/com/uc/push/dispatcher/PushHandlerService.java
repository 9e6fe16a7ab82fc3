/*
 * Android service that hosts the push message pipeline. Every entry point first calls
 * ensureInitialized. That builds one PushMessengerImpl shared by all service instances, loads the
 * built-in policies, and then loads any extra factory named in the service's manifest meta-data.
 * onBind hands that messenger out as the binder. onStartCommand takes a Message from the start
 * intent and passes it to the messenger, which queues it for handlers and broadcasts it to
 * registered callbacks.
 */
package com.uc.push.dispatcher;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;

import com.uc.log.Logger;

public class PushHandlerService extends Service {

    private final static Object lock = new Object();
    private static PushMessengerImpl messenger;

    private static void ensureInitialized(Context context) {
        synchronized (lock) {
            if (messenger == null) {
                messenger = new PushMessengerImpl(context);
                // Default policies are added first, so for a code that both factories map, the
                // default handlers run before the extra ones.
                PolicyFactory defaultPolicies = createDefaultPolicyFactory(context);
                messenger.addPolicies(defaultPolicies);

                PolicyFactory extraPolicies = loadPolicyFactory(context);
                messenger.addPolicies(extraPolicies);
            }
        }
    }

    private static PolicyFactory loadPolicyFactory(Context context) {
        PolicyFactory factory = null;
        PackageManager pm = context.getPackageManager();
        ComponentName cpn = new ComponentName(context, PushHandlerService.class);
        try {
            ServiceInfo info = pm.getServiceInfo(cpn, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                // A missing key makes Class.forName throw. That failure and every other one here
                // are swallowed, leaving a null factory that addPolicies ignores.
                String className = metaData.getString("policy_factory");
                Class<?> cls = Class.forName(className);
                // The factory class needs a public no-argument constructor.
                Object instance = cls.getConstructor().newInstance();
                if (instance instanceof PolicyFactory) {
                    factory = (PolicyFactory) instance;
                }
            }
        } catch (Throwable e) {

        }
        return factory;
    }

    private static PolicyFactory createDefaultPolicyFactory(Context context) {
        return new DefaultPolicyFactory();
    }

    private void restoreClassLoader(Message msg) {
        if (msg != null && msg.getData() != null) {
            Bundle data = msg.getData();
            // A Bundle unparcelled from an intent has no class loader for the app's own Parcelable
            // types. Setting the application loader lets handlers read such values later.
            ClassLoader classLoader = getApplicationContext().getClassLoader();
            data.setClassLoader(classLoader);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ensureInitialized(getApplicationContext());

        Logger.info("PushHandlerService", " PushHandlerService onBind");
        Intent bIntent = new Intent();
        bIntent.setClass(getApplicationContext(), PushHandlerService.class);
        // Binding to itself with BIND_AUTO_CREATE keeps the service created for as long as this
        // connection stays bound. Each onBind call adds another connection.
        getApplicationContext().bindService(bIntent, new PushServiceConnection(this), BIND_AUTO_CREATE);
        // The static messenger is returned, so every client reaches the same dispatcher and
        // callback list, whichever service instance it bound to.
        return messenger;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureInitialized(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("PushHandlerService", " PushHandlerService onStartCommand");
        ensureInitialized(getApplicationContext());

        // With START_STICKY the system may restart the service with a null intent, which is
        // skipped here.
        if (intent != null) {
            Parcelable bundle = intent.getParcelableExtra("buildin_key_message");
            if (bundle != null && bundle instanceof Message) {
                Message msg = (Message) bundle;
                restoreClassLoader(msg);
                messenger.dispatch(msg);
            }
        }
        return START_STICKY;
    }
}
