/*
 * Runs a graphics driver on a fixed set of worker threads, with one looper thread and one command
 * queue for each queue index the driver reports. Construction starts the threads and enqueues
 * initialization. Queue 0 initializes the driver with the given config and publishes a capability
 * description, while every other queue first blocks until queue 0's task ends. Waiters for the
 * description are woken both when it is set and when queue 0's task finishes, even by failure. A
 * reference count starting at one governs lifetime: the release that reaches zero posts per-queue
 * driver release and then stops the threads.
 */
package com.taobao.taopai.opengl;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.retrovk.opengl.GlCapabilities;
import com.taobao.tixel.api.function.TixelConsumer;

import java.io.Closeable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GraphicsDevice implements Closeable {

  private final HandlerThread[] threads;

  private final DefaultCommandQueue[] commandQueues;

  private final Driver driver;

  /**
   * Starts at 1 for the creator; a value of 0 or below marks the device dead for acquire and
   * isReleased.
   */
  private final AtomicInteger refCount = new AtomicInteger(1);

  /**
   * Invoked on queue 0's thread after primary initialization succeeds, then cleared.
   */
  private TixelConsumer<GraphicsDevice> initializedCallback;

  /**
   * Null until queue 0's initialization succeeds; guarded by this object's monitor, which is also
   * what getDescriptionWithTimeout waits on.
   */
  private GlCapabilities description;

  /** Queue 0's initialization: done without a description when the driver could not start. */
  private final FutureTask<Object> initialization;

  GraphicsDevice(Driver driver, Object config, @Nullable TixelConsumer<GraphicsDevice> initializedCallback) {
    this.driver = driver;

    this.initializedCallback = initializedCallback;

    final int count = driver.getGraphicsQueueCount();
    this.threads = new HandlerThread[count];
    this.commandQueues = new DefaultCommandQueue[count];

    /* Start command queue threads */
    final String instanceName = driver.getInstanceName();
    for (int i = 0; i < threads.length; ++i) {
      // Threads are named by the instance name plus the index, e.g. a name "Q" gives threads Q0,
      // Q1.
      threads[i] = new HandlerThread(instanceName + i);
      threads[i].start();
    }

    /* Construct queue instances */
    for (int i = 0; i < commandQueues.length; ++i) {
      // getLooper blocks until the started thread has prepared its looper, which is why every
      // thread is started in the earlier loop.
      final Looper looper = threads[i].getLooper();
      commandQueues[i] = new DefaultCommandQueue(i, looper, driver, this);
    }

    /* Initialize queues */
    final FutureTask<Object> state = new FutureTask<Object>(() -> {
      return doInitializePrimary(config);
    }) {
      // Runs when the task completes normally, throws or is cancelled, so waiters wake even when
      // no description was ever set.
      @Override
      protected void done() {
        synchronized (GraphicsDevice.this) {
          GraphicsDevice.this.notifyAll();
        }
      }
    };
    initialization = state;
    commandQueues[0].enqueue(state);

    for (int i = 1; i < commandQueues.length; ++i) {
      final DefaultCommandQueue queue = commandQueues[i];
      queue.enqueue(new FutureTask<>(() -> doInitialize(queue, state)));
    }
  }

  private void doClose(DefaultCommandQueue queue) {
    driver.release(queue.index);
  }

  private Void doInitialize(DefaultCommandQueue queue, FutureTask<Object> state) throws EGLException, InterruptedException, ExecutionException {
    // Blocks this queue's thread until queue 0's task finishes; if that task threw, get throws
    // ExecutionException and this queue's driver index is not initialized.
    final Object config = state.get();
    driver.initialize(queue.index, config);
    return null;
  }

  private Object doInitializePrimary(Object config) throws EGLException {
    final int displayRef = driver.initialize(0, config);

    final GlCapabilities description = new GlCapabilities();
    description.initialize(displayRef);

    // Publishing under the monitor pairs with the synchronized getters, and notifyAll wakes
    // waiters before the callback runs.
    synchronized (this) {
      this.description = description;
      this.notifyAll();
    }

    /* Notify that the device is initialized */
    final TixelConsumer<GraphicsDevice> callback = initializedCallback;
    if (null != callback) {
      callback.accept(this);
      // Clearing it means the device no longer holds the callback after its one call.
      initializedCallback = null;
    }

    return null;
  }

  private void doRelease() {
    /* Clear queues */
    for (int i = 0; i < commandQueues.length; ++i) {
      // Each queue's driver instance is released on its own thread by posting to its handler; the
      // slot is nulled, so getCommandQueue returns null afterward.
      final DefaultCommandQueue commandQueue = commandQueues[i];
      commandQueues[i] = null;
      /* release driver instances on each thread */
      commandQueue.handler.post(() -> doClose(commandQueue));
    }

    /* Now stop each thread */
    for (HandlerThread thread : threads) {
      // quitSafely lets messages already queued, including the release posts above, run before the
      // looper stops.
      thread.quitSafely();
    }
  }

  public void acquire() {
    final int count = refCount.incrementAndGet();
    // A result of 1 or less means the count was already 0 or below, i.e. released; e.g. 0 becomes
    // 1, is rolled back to 0, and the call throws.
    if (count <= 1) {
      /* rollback */
      refCount.decrementAndGet();
      throw new IllegalStateException("attempting to acquire a dead instance");
    }
  }

  @Override
  public void close() {
    release();
  }

  public SurfaceTexture createSurfaceTexture(int textureId, int width, int height, SurfaceTexture.OnFrameAvailableListener listener, DefaultCommandQueue commandQueue) {
    SurfaceTexture st = new SurfaceTexture(textureId);
    st.setDefaultBufferSize(width, height);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop the frame callback is delivered on the given queue's thread; the older
      // overload takes no handler, so no thread is chosen here.
      st.setOnFrameAvailableListener(listener, commandQueue.handler);
    } else {
      st.setOnFrameAvailableListener(listener);
    }
    return st;
  }

  @NonNull
  public RenderOutput createWindowSurfaceRenderOutput(Object window) {
    return driver.createWindowRenderOutput(window);
  }

  public DefaultCommandQueue getCommandQueue(int index) {
    return commandQueues[index];
  }

  public int getCommandQueueCount() {
    return commandQueues.length;
  }

  /**
   * Returns the description of this GraphicsDevice
   *
   * @note May be unavailable if the device has not yet fully initialized.
   */
  public synchronized GlCapabilities getDescription() {
    return description;
  }

  /**
   * Loops until a description is set. Each wait lasts at most timeoutMs, and 0 means no limit. An
   * interrupt, or an initialization that ended without one (the driver failed), ends the loop, so
   * the result may still be null.
   */
  public synchronized GlCapabilities getDescriptionWithTimeout(int timeoutMs) {
    while (null == description && !initialization.isDone()) {
      try {
        wait(timeoutMs);
      } catch (InterruptedException ex) {
        break;
      }
    }

    return description;
  }

  public Driver getDriver() {
    return driver;
  }

  public boolean isReleased() {
    return refCount.get() <= 0;
  }

  public void release() {
    final int count = refCount.decrementAndGet();
    // Only the call moving the count from 1 to 0 tears down; a further release leaves the count
    // negative and throws.
    if (0 == count) {
      doRelease();
    } else if (count < 0) {
      throw new IllegalStateException("unbalanced release: " + count);
    }
  }
}
