/*
 * Serializes work for one graphics context on the thread of the given Looper through an Android
 * Handler. index names that context in every Driver call. commit and setCurrentSurface must be
 * called on the handler thread, while the enqueue and postMessage methods may be called from any
 * thread. A posted message whose obj is a Handler.Callback is routed back to that callback by
 * handleMessage.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.util.ThreadCompat;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final
class DefaultCommandQueue implements Handler.Callback {

    private static final String TAG = "DefaultCommandQueue";

    final int index;

    final Driver driver;

    final Handler handler;

    final GraphicsDevice device;

    public DefaultCommandQueue(int index, Looper loop, Driver driver, GraphicsDevice device) {
        this.driver = driver;
        this.index = index;
        this.device = device;
        handler = new Handler(loop, this);
    }

    private void threadGuard() {
        // Driver operations act on the GL context of the handler thread, so calling them from
        // elsewhere throws CalledFromWrongThreadException.
        if (!ThreadCompat.isCurrentThread(handler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    public boolean commit(RenderOutput output) {
        threadGuard();
        return driver.commit(index, output);
    }

    public FenceSync createFenceSync() {
        // Fence objects need OpenGL ES 3.0, so on 2.0 devices this throws instead of returning.
        if (!device.getDescription().isGles30()) {
            throw new UnsupportedOperationException("fence sync not supported");
        }

        return new FenceSyncES3(this);
    }

    /**
     * Enqueue a task, return a Future to manage execution result.
     */
    public <T> FutureTask<T> enqueue(Callable<T> callback) {
        // Results and exceptions come back through the FutureTask; calling get() on the handler
        // thread before the task has run would block that thread forever.
        FutureTask<T> futureTask = new FutureTask<>(callback);
        handler.post(futureTask);
        return futureTask;
    }

    public void enqueue(Runnable task) {
        handler.post(task);
    }

    public void enqueueAndReleaseFenceSync(FenceSync sync) {
        // The sync is enqueued first and then closed, so the caller gives up its handle in this
        // call.
        sync.enqueueTo(this);
        sync.close();
    }

    public void enqueueOrRun(Runnable task) {
        // Running inline lets the task go ahead of anything already posted, so order against
        // pending tasks holds only off the handler thread.
        if (ThreadCompat.isCurrentThread(handler)) {
            task.run();
        } else {
            enqueue(task);
        }
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(Message message) {
        Object obj = message.obj;
        if (obj instanceof Handler.Callback) {
            // Messages without a callback object are treated as handled and otherwise ignored.
            return ((Handler.Callback) obj).handleMessage(message);
        }
        return true;
    }

    public final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public void postMessage(int what, int arg0, int arg1, Handler.Callback callback) {
        // The callback rides in Message.obj so handleMessage can dispatch back to it.
        handler.obtainMessage(what, arg0, arg1, callback).sendToTarget();
    }

    public void postMessage(int what, Handler.Callback callback) {
        handler.obtainMessage(what, callback).sendToTarget();
    }

    public boolean setCurrentSurface(RenderOutput output) {
        threadGuard();
        return driver.setCurrent(index, output);
    }

}
