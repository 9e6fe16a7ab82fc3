/*
 * Builds the shared worker pool that non-UI tasks run on, and reports to one listener whenever its
 * waiting queue may have shrunk. Core and maximum size are both the CPU count plus one, the work
 * queue is bounded at 128, and even core threads exit after 60 idle seconds. Each removal-style
 * queue method calls the listener after the base call returns, so the listener learns of a
 * possible drop without polling. getBlockingQueueSize lets callers keep submissions below the
 * capacity.
 */
package com.taobao.taopai.material.utils.thread.task;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    /**
     * With core equal to maximum the pool cannot add threads, so once 128 runnables wait, execute
     * rejects more under the default abort policy; callers check the size first.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128) {
                @Override
                public Runnable take() throws InterruptedException {
                    Runnable runnable = super.take();
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return runnable;
                }

                @Override
                public Runnable poll(long timeout, TimeUnit unit) throws InterruptedException {
                    // The listener fires even when the wait times out and null comes back, so it
                    // also fires as idle workers give up.
                    Runnable runnable = super.poll(timeout, unit);
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return runnable;
                }

                @Override
                public Runnable poll() {
                    Runnable runnable = super.poll();
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return runnable;
                }

                @Override
                public Runnable peek() {
                    Runnable runnable = super.peek();
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return runnable;
                }

                @Override
                public boolean remove(Object o) {
                    boolean result = super.remove(o);
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return result;
                }

                @Override
                public Runnable remove() {
                    Runnable runnable = super.remove();
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return runnable;
                }

                @Override
                public boolean removeAll(Collection<?> c) {
                    // A null collection returns false before reaching the base call or the
                    // listener.
                    if (c == null) {
                        return false;
                    }
                    boolean result = super.removeAll(c);
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                    return result;
                }

                @Override
                public void clear() {
                    // Notifies once after emptying, not once per dropped element.
                    super.clear();
                    if (QUEUESIZE_CHANGED_LISTENER != null) {
                        QUEUESIZE_CHANGED_LISTENER.onDecrease();
                    }
                }
            };
    /**
     * Names threads "Picasso #1", "#2" and so on; the counter only grows, so a replacement thread
     * gets a new number.
     */
    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        public final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Picasso #" + mCount.getAndIncrement());
        }
    };

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                ExecutorConfig.CORE_POOL_SIZE,
                ExecutorConfig.MAXIMUM_POOL_SIZE,
                60L, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);
        // Core threads time out too, so an idle pool drops to zero threads and starts new ones on
        // demand.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static int getBlockingQueueSize() {
        // Counts only runnables still waiting, not ones already running.
        return sPoolWorkQueue.size();
    }

    /**
     * Single listener slot; registering replaces any earlier listener. TaskManager registers
     * itself when constructed.
     */
    public static QueueSizeChangedListener QUEUESIZE_CHANGED_LISTENER;

    public static void registerQueueSizeChangedListener(QueueSizeChangedListener queueSizeChangedListener) {
        QUEUESIZE_CHANGED_LISTENER = queueSizeChangedListener;
    }

    public interface QueueSizeChangedListener {
        void onDecrease();
    }
}
