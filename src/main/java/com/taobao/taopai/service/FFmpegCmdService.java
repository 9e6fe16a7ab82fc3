/*
 * Android Service that exposes the FFmpeg command binder to clients. onBind hands back the
 * FFmpegCmdImpl made when this service instance was created. onStartCommand asks the system not to
 * restart the service after its process is killed. Each lifecycle method first forwards the call
 * to $ipChange when it is set and then skips its own body.
 */
package com.taobao.taopai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public class FFmpegCmdService extends Service {


    public static transient volatile IpChange $ipChange;
    private FFmpegCmdImpl mFFmpegImpl = new FFmpegCmdImpl(this);

    // 供热修复运行时调用父类方法
    public static Object ipc$super(FFmpegCmdService service, String methodName, Object... args) throws InstantReloadException {
        // A name whose hash code matches one of the two cases calls super$onDestroy or
        // super$onCreate, which reach Service's own methods; any other name throws.
        switch (methodName.hashCode()) {
            case -1504501726:
                service.super$onDestroy();
                return null;
            case 413640386:
                service.super$onCreate();
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/service/FFmpegCmdService"));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return (IBinder) ipChange.ipc$dispatch("30c27bd", new Object[]{this, intent});
        }

        // Every client that binds to this instance gets this same binder, so their requests share
        // one service object.
        return mFFmpegImpl;
    }

    @Override
    public void onCreate() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("18a7a6c2", new Object[]{this});
            return;
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return ((Number) ipChange.ipc$dispatch("76c5749f", new Object[]{this, intent, flags, startId})).intValue();
        }

        // With START_NOT_STICKY, a started service whose process is killed is not recreated until
        // a new start request arrives.
        return START_NOT_STICKY;
    }

    private void super$onCreate() {
        super.onCreate();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }
}
