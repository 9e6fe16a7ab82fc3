/*
 * Binds to the FFmpeg command service and, once connected, asks it to convert inputPath into
 * outputPath with the transcode flag, passing the result callback across the binder. The owning
 * HlsTask's serviceBound field is shared state: bindFfmpegService resets it to false and this
 * connection sets it to true. Only the first connection callback after a bind issues the command.
 */
package com.taobao.tixel.pimarvel.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;

class FfmpegServiceConnection implements ServiceConnection {

    final HlsTask owner;
    final IResultCallback.Stub callback;
    final String inputPath;
    final String outputPath;
    final boolean transcode;

    FfmpegServiceConnection(HlsTask owner,
                            String inputPath,
                            String outputPath,
                            boolean transcode,
                            IResultCallback.Stub callback) {
        this.owner = owner;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.transcode = transcode;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (owner.serviceBound) {
            return;
        }
        IFFmpegCmd iFFmpegCmd = IFFmpegCmd.Stub.asInterface(iBinder);
        try {
            // If the remote call throws, the service is unbound and onMergeFinished reports what
            // is at outputPath: finish if a non-empty file exists there, otherwise error code 2.
            iFFmpegCmd.ffmpegCmdExe(inputPath, outputPath, transcode, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            owner.unbindFfmpegService();
            owner.onMergeFinished(outputPath);
        }
        owner.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
