/*
 * Receives FFmpeg command requests over a binder interface and hands each one to a background
 * task. When $ipChange is set, ffmpegCmdExe forwards the call to it. Otherwise it drops any
 * request that has no callback and queues each other request as an FFmpegCmdTask on the shared
 * AsyncTask thread pool, so the binder call returns before the command runs.
 */
package com.taobao.taopai.service;

import android.os.AsyncTask;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;

public class FFmpegCmdImpl extends IFFmpegCmd.Stub {

    public static transient volatile IpChange $ipChange;
    final FFmpegCmdService service;

    FFmpegCmdImpl(FFmpegCmdService ffmpegCmdService) {
        this.service = ffmpegCmdService;
    }

    // 供热修复运行时调用父类方法，本类没有可调用的父类方法
    public static Object ipc$super(FFmpegCmdImpl impl, String methodName, Object... args)
            throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/service/FFmpegCmdService$FFmpegCmdImpl"));
    }

    @Override
    public void ffmpegCmdExe(String input, String output, boolean isTransCode, IResultCallback iResultCallback) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f888299", new Object[]{this, input, output, isTransCode, iResultCallback});
            return;
        }

        // Returning here, before a task is built, keeps the request out of the pending count that
        // FFmpegCmdTask raises in its constructor.
        if (iResultCallback == null) {
            Log.d("FFmpegCmdService", "callback is null");
            return;
        }

        // The task deletes the output file, runs the command, reports whether the output file
        // exists, and ends the process once the pending count falls to zero.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new FFmpegCmdTask(this, isTransCode,
                input, output, iResultCallback));
    }
}
