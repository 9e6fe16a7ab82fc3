/*
 * Runs FFmpeg remux or transcode commands in a bound Android service, through an AIDL stub that
 * queues each request on AsyncTask's shared thread pool. Each request deletes the output file and
 * runs the native command. It then reports success to the remote callback as whether the output
 * file exists afterwards. A shared counter in FFmpegCmdTask tracks queued requests, and when the
 * last one finishes the whole process is killed.
 */
package com.taobao.taopai.ffmpegcmd;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;
import com.taobao.taopai.service.FFmpegCmdTask;

import java.io.File;

public class FFmpegCmdService extends Service {
    private FFmpegCmdImpl mFFmpegImpl;

    public FFmpegCmdService() {
        mFFmpegImpl = new FFmpegCmdImpl();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the one stub created in the constructor.
        return mFFmpegImpl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents arrive.
        return START_NOT_STICKY;
    }

    class FFmpegCmdImpl extends IFFmpegCmd.Stub {

        private FFmpegCmdImpl() {}

        @Override
        public void ffmpegCmdExe(final String input, final String output, final boolean transcode, final IResultCallback callback) {
            if (callback == null) {
                Log.d("FFmpegCmdService", "callback is null");
                return;
            }

            // The counter is raised before queuing, so it cannot reach zero while this request is
            // still waiting for a pool thread.
            FFmpegCmdTask.PENDING.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("FFmpegCmdService", "begin execute cmd transcode:" + transcode);
                        // Deleting first keeps an output left over from an earlier run from being
                        // taken as success.
                        new File(output).delete();
                        if (transcode){
                            QPNativeLib.ffmpegCmdTrancode(input,output);
                        }else{
                            QPNativeLib.ffmpegCmdMutex(input, output);
                        }
                        File file = new File(output);
                        boolean resultSuccess = file.exists();
                        callback.onResultRemote(resultSuccess);
                    } catch (RemoteException e) {
                        Log.d("FFmpegCmdService", "begin execute cmd error", e);
                    }

                    // the service process exits once no other taken command is left
                    if (FFmpegCmdTask.PENDING.decrementAndGet() == 0) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });

        }
    }
}
