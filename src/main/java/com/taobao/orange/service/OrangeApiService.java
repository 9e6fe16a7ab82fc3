/*
 * Android bound service that exposes the remote API to clients through an AIDL stub. The stub is
 * created on the first bind and reused for later binds. The remaining lifecycle callbacks log and
 * defer to the base Service.
 */
package com.taobao.orange.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.orange.aidl.IOrangeApiService;
import com.taobao.orange.aidl.OrangeApiServiceStub;
import com.taobao.orange.util.OLog;

/**
 * @Title: OrangeApiService
 * @Description: 后台远程接口服务
 */
public class OrangeApiService extends Service {
    private static final String TAG = "OrangeApiService";
    private IOrangeApiService.Stub binder = null;

    @Override
    public IBinder onBind(Intent intent) {
        OLog.i(TAG, "onBind");
        // The stub is created only once per service instance, so every client bound to this
        // instance shares it.
        if (binder == null) {
            binder = new OrangeApiServiceStub(this);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: after the system kills the process, the service is not recreated
        // unless new start requests arrive.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        OLog.d(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        OLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        OLog.i(TAG, "onRebind", "intent", intent);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        OLog.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
