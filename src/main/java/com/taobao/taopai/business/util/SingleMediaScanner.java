/*
 * Asks Android's media scanner to index one file and notifies a listener when it is done.
 * startScan connects, the onMediaScannerConnected callback starts the scan, and onScanCompleted
 * disconnects and calls the listener. The listener and the context are held only weakly, so the
 * caller must keep them alive in order to be notified.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.logging.Log;

import java.lang.ref.WeakReference;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public static transient volatile IpChange $ipChange;

    public final String TAG = "TaoPai";

    private WeakReference<ScanListener> listener;
    private MediaScannerConnection mMs;
    private String mFile;
    private WeakReference<Context> mContext;

    public SingleMediaScanner(Context context, String file, ScanListener listener) {
        this.listener = new WeakReference<>(listener);
        this.mContext = new WeakReference<>(context);
        this.mFile = file;
        // The context is dereferenced at once, so it must be non-null here; the connection binds
        // to its application context.
        this.mMs = new MediaScannerConnection(this.mContext.get().getApplicationContext(), this);
    }

    public void onMediaScannerConnected() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Passing a null MIME type leaves the scanner to work out the file type on its own.
            this.mMs.scanFile(this.mFile, null);
        } else {
            ipChange.ipc$dispatch("87f95697", new Object[]{this});
        }
    }

    public void onScanCompleted(String path, Uri uri) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mMs.disconnect();
            Log.d("TaoPai", "Media scan completed");
            WeakReference<ScanListener> listenerRef = this.listener;
            // The listener may already have been collected through its weak reference; in that
            // case the completion is only logged.
            if (listenerRef != null && listenerRef.get() != null) {
                this.listener.get().onScanFinish();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("9e612747", new Object[]{this, path, uri});
    }

    public void startScan() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            MediaScannerConnection mediaScannerConnection = this.mMs;
            if (mediaScannerConnection != null) {
                mediaScannerConnection.connect();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d26d6b06", new Object[]{this});
    }

    public interface ScanListener {

        void onScanFinish();
    }
}
