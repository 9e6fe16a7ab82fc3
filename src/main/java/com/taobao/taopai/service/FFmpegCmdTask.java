package com.taobao.taopai.service;

import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.aidl.IResultCallback;
import com.taobao.taopai.ffmpegcmd.QPNativeLib;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FFmpegCmdTask implements Runnable {

    public static transient volatile IpChange $ipChange;
    /** Commands taken in this process (either command service) and not yet finished. */
    public static final AtomicInteger PENDING = new AtomicInteger();
    final FFmpegCmdImpl impl;
    final boolean transcode;
    final String input;
    final String output;
    final IResultCallback callback;

    public FFmpegCmdTask(FFmpegCmdImpl impl, boolean transcode, String input, String output, IResultCallback callback) {
        this.impl = impl;
        this.transcode = transcode;
        this.input = input;
        this.output = output;
        this.callback = callback;
        PENDING.incrementAndGet();
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("5c510192", new Object[]{this});
            return;
        }

        try {
            new File(output).delete();
            Log.d("FFmpegCmdService", "begin execute cmd transcode:" + transcode);
            if (transcode) {

                QPNativeLib.ffmpegCmdTrancode(input, output);

            } else {

                QPNativeLib.ffmpegCmdMutex(input, output);
            }


            // Success means only that the output file exists afterwards. A file left there earlier
            // is removed before the command runs.
            callback.onResultRemote(new File(output).exists());

        } catch (RemoteException e) {

            Log.d("FFmpegCmdService", "begin execute cmd error", e);
        }

        // Ends the whole process once no other taken command is left, even if the callback failed.
        if (PENDING.decrementAndGet() == 0) {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
