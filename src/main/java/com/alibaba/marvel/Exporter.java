/*
 * Wraps one native export job of a chosen Type. Parameter setters do not reach native code at
 * once: each queues an action that export replays after cInit has created the native exporter,
 * just before cDoExport starts the job. Native code reports back through the native*Callback
 * methods. All of these except the data callback post to the main thread and notify the deprecated
 * monitor first, then the matching listener. Cancel, complete and error each end by calling
 * destroy, and the isDestroyed flag makes sure cDestroy runs at most once.
 */
package com.alibaba.marvel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.marvel.java.ByteBufferCallback;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.JDouble;
import com.alibaba.marvel.java.JLong;
import com.alibaba.marvel.java.JString;
import com.alibaba.marvel.java.OnCancelListener;
import com.alibaba.marvel.java.OnCompleteListener;
import com.alibaba.marvel.java.OnErrorListener;
import com.alibaba.marvel.java.OnProgressListener;
import com.alibaba.marvel.java.OnStartListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class Exporter {

    /**
     * The id of each constant is what export passes to cInit to pick the native exporter kind; for
     * example, Media passes 3.
     */
    @Keep
    public enum Type {
        // 草稿导出器
        Draft(1),
        // 模板导出器
        Template(2),
        // 媒体导出器
        Media(3),
        // 素材导出器
        Material(4),
        // 帧图像导出器
        Image(5);

        private int id;
        Type(int id){
            this.id = id;
        }

        int val() {
            return id;
        }

    }

    @Keep
    private long nativeExporterId = 0;

    /**
     * Set by export just before cInit, so the handle is in place before native setup runs.
     */
    @Keep
    private long nativeProjectId = 0;

    @Keep
    private long globalObjCache = 0;

    private Type type;

    protected Exporter(Type type) {
        this.type = type;
        actions = new ArrayList<>();
    }

    /**
     * Once true, cancel does nothing and no later destroy calls cDestroy again.
     */
    private AtomicBoolean isDestroyed = new AtomicBoolean(false);

    public synchronized void cancel() {
        if(!isDestroyed.get()) {
            cCancel();
        }
    }

    /**
     * getAndSet flips the flag and returns the old value in one step, so only the first caller
     * reaches cDestroy. This holds when the user and a posted terminal callback both call destroy.
     */
    public synchronized void destroy() {
        if(!isDestroyed.getAndSet(true)) {
            cDestroy();
        }
    }

    /**
     * The order matters: store the project handle, create the native exporter, replay the queued
     * parameters, then start. The action list is never cleared, so a second export replays every
     * earlier setting in its original order.
     */
    public final synchronized int export(long nativeProjectId) {
        this.nativeProjectId = nativeProjectId;
        cInit(type.val());
        for(Runnable action : actions) {
            action.run();
        }
        return cDoExport();
    }

    /**
     * The holder is preloaded with the default, so the default comes back unless the native call
     * writes a value into it. The native return code is discarded.
     */
    public double getParam(String key, double defaultValue) {
        JDouble dbl = new JDouble(defaultValue);
        this.cGetDblParam(key, dbl);
        return dbl.getValue();
    }

    public long getParam(String key, long defaultValue) {
        JLong l = new JLong(defaultValue);
        this.cGetI64Param(key, l);
        return l.getValue();
    }

    public String getParam(String key, String defaultValue) {
        JString jStr = new JString(defaultValue);
        this.cGetStrParam(key, jStr);
        return jStr.getValue();
    }

    /**
     * Created with the main looper, so every posted callback below runs on the main thread
     * whatever thread native code calls from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Runnable calls destroy after both notifications, so a listener can still read parameters
     * before native teardown.
     */
    @Keep
    protected void nativeCancelCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(monitor != null) {
                    monitor.onCancel();
                }
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
                destroy();
            }
        });
    }

    @Keep
    public void nativeCompleteCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(monitor != null) {
                    monitor.onComplete();
                }
                if(completeListener != null) {
                    completeListener.onComplete();
                }
                destroy();
            }
        });
    }

    /**
     * The four arguments are captured by the posted Runnable and delivered unchanged to the
     * monitor and then the listener.
     */
    @Keep
    public void nativeErrorCallback(String module, String action, int errorCode, String errorInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(monitor != null) {
                    monitor.onError(module, action, errorCode, errorInfo);
                }
                if(errorListener != null) {
                    errorListener.onError(module, action, errorCode, errorInfo);
                }
                destroy();
            }
        });
    }

    /**
     * Not posted: this runs on the native caller's thread, and the boolean goes straight back to
     * native code. With no callback set it returns true.
     */
    @Keep
    protected boolean nativeDataCallback(ByteBuffer buffer) {
        return dataCallback == null || dataCallback.onCall(buffer);
    }

    /**
     * Unlike the terminal callbacks, progress and start do not destroy the exporter.
     */
    @Keep
    protected void nativeProgressCallback(float percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(monitor != null) {
                    monitor.onProgress(percent);
                }
                if(progressListener != null) {
                    progressListener.onProgress(percent);
                }
            }
        });
    }

    @Keep
    protected void nativeStartCallback() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(monitor != null) {
                    monitor.onStart();
                }
                if(startListener != null) {
                    startListener.onStart();
                }
            }
        });
    }

    protected ByteBufferCallback dataCallback;

    protected void setByteBufferCallback(ByteBufferCallback callback) {
        this.dataCallback = callback;
    }
    protected ExportMonitor monitor;
    protected OnStartListener startListener;
    protected OnProgressListener progressListener;
    protected OnCompleteListener completeListener;
    protected OnErrorListener errorListener;
    protected OnCancelListener cancelListener;

    /**
     * Filled by the setParam overloads in call order. Two settings for the same key both run at
     * export, the later one last.
     */
    private List<Runnable> actions;

    @Deprecated
    public void setMonitor(ExportMonitor monitor) {
        this.monitor = monitor;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Like every setter here, this takes effect only when export replays the queue.
     */
    public void setOutputPath(String path) {
        setParam("outputPath", path);
    }

    /**
     * The key and value are captured now and sent to native code only inside export, after cInit.
     */
    protected void setParam(final String key, final double value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetDblParam(key, value);
            }
        });
    }

    protected void setParam(final String key, final long value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetI64Param(key, value);
            }
        });
    }

    protected void setParam(final String key, final String value) {
        actions.add(new Runnable() {
            @Override
            public void run() {
                cSetStrParam(key, value);
            }
        });
    }

    protected native int cGetDblParam(String key, JDouble value);
    protected native int cGetI64Param(String key, JLong value);
    protected native int cGetStrParam(String key, JString value);
    final native int cSetDblParam(String key, double value);
    final native int cSetI64Param(String key, long value);
    final native int cSetStrParam(String key, String value);
    private native int cCancel();
    private native int cDoExport();
    final native void cDestroy();
    private native void cInit(int type);

}
