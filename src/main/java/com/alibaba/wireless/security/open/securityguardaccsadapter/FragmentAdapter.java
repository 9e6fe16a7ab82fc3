/*
 * Reports fragment start and stop events of a FragmentActivity to the plugin router.
 * registerHomeServiceLifecycle attaches an instance to the activity's support FragmentManager. On
 * each start or stop callback, a single static background thread collects the fragment's class
 * name, tag and arguments URI. It then calls doCommand with event code 1 for start or 2 for stop,
 * either posted to the supplied Handler or run directly on that thread when there is no handler.
 * Every exception along this path is swallowed, so a failure drops the event.
 */
package com.alibaba.wireless.security.open.securityguardaccsadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.wireless.security.framework.IRouterComponent;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FragmentAdapter extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Names the worker thread "SGAccs-FA"; the executor is static and single-threaded, so events
     * from all adapters run one at a time in the order they were submitted.
     */
    private static final ThreadFactory utThreadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SGAccs-FA");
        }
    };
    private static final ExecutorService mUTExecutor = Executors.newSingleThreadExecutor(utThreadFactory);
    /**
     * mCallbackId and mCallbackKey are the first two arguments of every doCommand call this
     * adapter makes.
     */
    int mCallbackId = 0;
    /**
     * When null, doCommand runs on the executor thread instead of being posted.
     */
    Handler mHandler = null;
    IRouterComponent mRouter = null;



    int mCallbackKey = -1;

    Context mContext = null;
    /**
     * The context is used only to look up the router; registerHomeServiceLifecycle passes the
     * application context.
     */
    public FragmentAdapter(int callbackId, int callbackKey, Handler handler, Context context){
        this.mCallbackId = callbackId;
        this.mHandler = handler;
        this.mCallbackKey = callbackKey;
        this.mContext = context;
    }

    /**
     * extract url from fragment
     */
    final String extractUrlFromFragment(Fragment fragment) {
        // Follows fragment arguments, then the "originActivityIntent" entry, then that Intent's
        // data string; it returns null when there are no arguments, no such entry or no data, or
        // when the entry is not an Intent (the cast exception is caught).
        try {
            Bundle bundle = fragment.getArguments();
            if (null == bundle) {
                return null;
            }
            Intent intent = (Intent) bundle.get("originActivityIntent");
            if (intent != null) {
                String uriPath = intent.getDataString();
                return uriPath;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Looks up the router once per instance; if the lookup throws, it stays null, the caller's
     * doCommand throws, and that exception is caught, so the event is dropped.
     */
    final IRouterComponent getRouterComponent(){
        if (mRouter == null) {
            synchronized (FragmentAdapter.class) {
                if (mRouter == null) {
                    try {
                        mRouter = SecurityGuardManager.getInstance(mContext).getSGPluginManager().getRouter();
                    } catch(Exception e) {
                        //ignored.
                    }
                }
            }
        }

        return mRouter;
    }

    /**
     * Registers nothing and returns false unless the object is a FragmentActivity; with bRecursive
     * true, fragments in nested fragment managers are reported too.
     */
    public static boolean registerHomeServiceLifecycle(Object activity, int callbackId, int callbackKey, Handler handler, boolean bRecursive) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            FragmentAdapter adapter = new FragmentAdapter(callbackId, callbackKey, handler, fragmentActivity.getApplicationContext());
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(adapter, bRecursive);
            return true;
        }

        return false;
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull final Fragment fragment) {
        super.onFragmentStarted(fm, fragment);
        // The fragment's name, tag and URI are read on the executor thread, not in the lifecycle
        // callback itself.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String fragmentName = fragment.getClass().getName();
                    String tag = fragment.getTag();
                    String uri = extractUrlFromFragment(fragment);

                    // With a handler, the values gathered on the worker are captured by the posted
                    // task, and doCommand runs on the handler's thread.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                               try{
                                   // Event code 1 marks a started fragment.
                                   getRouterComponent().doCommand(mCallbackId, mCallbackKey, 1, fragmentName, tag, uri, fragment);
                               }
                               catch(Exception e){
                                   //ignored
                               }
                            }
                        });
                    }
                    else{
                        getRouterComponent().doCommand(mCallbackId, mCallbackKey, 1, fragmentName, tag, uri, fragment);
                    }
                }
                catch(Exception e){
                    //ignored
                }
            }
        };

        // Returns at once; the report happens later on the shared worker.
        mUTExecutor.execute(runnable);
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull final Fragment fragment) {
        super.onFragmentStopped(fm, fragment);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    String fragmentName = fragment.getClass().getName();
                    String tag = fragment.getTag();
                    String uri = extractUrlFromFragment(fragment);

                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Event code 2 marks a stopped fragment.
                                    getRouterComponent().doCommand(mCallbackId, mCallbackKey, 2, fragmentName, tag, uri, fragment);
                                }
                                catch(Exception e){
                                    //ignored
                                }
                            }
                        });
                    }
                    else{
                        getRouterComponent().doCommand(mCallbackId, mCallbackKey, 2, fragmentName, tag, uri, fragment);
                    }
                }
                catch(Exception e){
                    //ignored
                }
            }
        };
        mUTExecutor.execute(runnable);
    }
}
