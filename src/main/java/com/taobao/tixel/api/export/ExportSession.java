/*
 * Base for export sessions: public setters store up to four listeners, and subclasses report
 * completion, errors, progress and state changes through the protected dispatch methods. Each
 * dispatch method does nothing while its listener is unset. The current state comes from the
 * subclass through getState as one of the STATE_ constants.
 */
package com.taobao.tixel.api.export;

import java.io.Closeable;

public abstract class ExportSession implements Closeable
{
    /**
     * These values do not follow lifecycle order (STARTING is 3, STARTED is 1), so compare states
     * for equality, not by range.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPING = 2;
    public static final int STATE_STARTING = 3;

    public abstract int getState();

    @Override
    public abstract void close();

    /**
     * Each setter replaces the stored listener, and passing null turns that event off.
     */
    private CompletionCallback onCompletionCallback;
    private ErrorCallback onErrorCallback;
    private ProgressSink onProgressCallback;
    private EventCallback<ExportSession, Void> onStateChangedCallback;

    public void setOnCompletionCallback(CompletionCallback onCompletionCallback) {
        this.onCompletionCallback = onCompletionCallback;
    }

    public void setOnErrorCallback(ErrorCallback onErrorCallback) {
        this.onErrorCallback = onErrorCallback;
    }

    public void setOnProgressCallback(ProgressSink onProgressCallback) {
        this.onProgressCallback = onProgressCallback;
    }

    public void setOnStateChangedCallback(EventCallback<ExportSession, Void> onStateChangedCallback) {
        this.onStateChangedCallback = onStateChangedCallback;
    }

    protected final void dispatchStateChanged(){
        // Copying the field to a local makes the null check and the call use the same listener if
        // a setter runs in between. The other dispatchers do the same.
        EventCallback<ExportSession, Void> onStateChangedCallback = this.onStateChangedCallback;
        if(onStateChangedCallback != null){
            onStateChangedCallback.onEvent(this,null);
        }
    }

    protected void dispatchProgress(int progress) {
        ProgressSink onProgressCallback = this.onProgressCallback;
        if(onProgressCallback !=null)
            onProgressCallback.onProgress(this,progress);
    }

    protected void dispatchError(int what, Throwable extra){
        ErrorCallback onErrorCallback = this.onErrorCallback;
        if(onErrorCallback !=null)
            onErrorCallback.onError(this,what,extra);
    }

    protected void dispatchComplete(){
        CompletionCallback onCompletionCallback = this.onCompletionCallback;
        if(onCompletionCallback !=null)
            onCompletionCallback.onComplete(this);
    }


    public interface CompletionCallback {
        void onComplete(ExportSession session);
    }

    public interface ProgressSink {
        void onProgress(ExportSession session,int progress);
    }

    public interface ErrorCallback {
        void onError(ExportSession session,int what, Throwable extra);
    }
}
