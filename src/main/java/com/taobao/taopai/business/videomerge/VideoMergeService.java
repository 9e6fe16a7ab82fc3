/*
 * Started service that runs an asynchronous merge for each start command and listens for a local
 * cancel broadcast while it runs. Each start registers a fresh receiver and builds a new
 * AsyncMergeManager from the intent. The manager's completion callback unregisters the receiver
 * and stops the service.
 */
package com.taobao.taopai.business.videomerge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 异步合成相关
 */
public class VideoMergeService extends Service {

    public static final String ACTION_CANCEL_ASYNC_MERGE = "com.taobao.taopai.CANCEL_ASYNC_MERGE";
    private AsyncMergeManager mAsyncMergeManager;
    private AsyncMergeReceiver mReceiver;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver();
        startAsyncMerge(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void onCompleteMerge() {
        unregisterReceiver();
        stopSelf();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CANCEL_ASYNC_MERGE);
        // A receiver left from an earlier start is unregistered first, so only one listens at a
        // time.
        if (mReceiver != null) {
            unregisterReceiver();
        }
        mReceiver = new AsyncMergeReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    private void startAsyncMerge(Intent intent) {
        // The field is replaced on every start, so a cancel broadcast reaches only the latest
        // manager.
        mAsyncMergeManager = new AsyncMergeManager(this, this::onCompleteMerge);
        mAsyncMergeManager.start(intent);

    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    private class AsyncMergeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAsyncMergeManager != null) {
                mAsyncMergeManager.cancel();
            }
        }
    }

}
