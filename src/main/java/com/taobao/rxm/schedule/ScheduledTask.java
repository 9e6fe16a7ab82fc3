package com.taobao.rxm.schedule;

import android.os.Process;

import androidx.annotation.NonNull;

import com.taobao.rxm.common.Releasable;
import com.taobao.rxm.context.ProducerContext;
import com.taobao.rxm.context.ProducerEvent;
import com.taobao.rxm.produce.Producer;
import com.taobao.util.cache.ThreadUtils;

/**
 * A {@link ScheduledTask} instance is a unit that is scheduled
 * to a {@link Scheduler} for execution
 */
public abstract class ScheduledTask implements Comparable, Runnable {

	/**
	 * Task currently running on this thread, read by a child task to find its nesting depth. Only
	 * set off the main thread.
	 */
	static ThreadLocal<ScheduledTask> currentTask = new ThreadLocal<ScheduledTask>();

	private boolean canRunSync;

	/**
	 * Null until computed by isDeeplyNested() or run(). Cleared on every setup so a reused task
	 * recomputes it.
	 */
	private Integer nestedDepth;

	private long threadId;

	private int mPriority = 1;

	private long mTimeStamp;

	private Producer<?, ? extends ProducerContext> producer;

	private TaskConsumer consumer;

	private boolean requiresConsumer;

	private TaskPool pool;

	/**
	 * state of this task
	 */
	private int mState;

	/**
	 * general listener to be triggered after this task is completed
	 */
	private TaskListener completeListener;
	/**
	 * a second listener to be triggered after this task is completed
	 */
	private TaskListener endListener;

	public ScheduledTask(int priority, Producer<?, ? extends ProducerContext> producer,
	                     TaskConsumer consumer) {
		setup(priority, producer, consumer);
	}

	public ScheduledTask(int priority, Producer<?, ? extends ProducerContext> producer, TaskConsumer consumer, boolean canRunSync) {
		setupWithSync(priority, producer, consumer, canRunSync);
	}

	public abstract void execute(Producer producer,
	                             TaskConsumer consumer);
	/**
	 * Change the priority and consumer of this task.
	 */
	public ScheduledTask setup(int priority, Producer<?, ? extends ProducerContext> producer, TaskConsumer consumer) {
		return setupWithSync(priority, producer, consumer, true);
	}
	public synchronized ScheduledTask setupWithSync(int priority, Producer<?, ? extends ProducerContext> producer, TaskConsumer consumer, boolean canRunSync) {
		this.mTimeStamp = System.nanoTime();
		this.mPriority = priority;
		this.producer = producer;
		this.consumer = consumer;
		this.canRunSync = canRunSync;
		this.nestedDepth = null;
		// State 1 means set up, 2 means executing and 3 means done. A child counts as nested only
		// while its parent is in state 2.
		this.mState = 1;
		this.threadId = 0;

		this.completeListener = null;
		this.endListener = null;
		this.requiresConsumer = false;

		return this;
	}

    /**
     * Set a general complete listener that is triggered after this task
     * is executed.
     *
     * @param listener the general complete listener to be set
     */
	public void setCompleteListener(TaskListener listener) {
		completeListener = listener;
	}

	public synchronized void setPool(TaskPool pool) {
		this.pool = pool;
	}

	/**
	 * Resets to priority 1 with no producer or consumer. The pool reference is kept.
	 */
	public ScheduledTask recycle() {
		setup(1, null, null);
		return this;
	}

	public Integer getNestedDepth() {
		return nestedDepth;
	}

	public long getThreadId() {
		return threadId;
	}

	public boolean canRunInline() {
		return !ThreadUtils.isMainThread() && !isDeeplyNested() && canRunSync;
	}

	/**
	 * Computed once per setup and cached. A task created while a parent runs on the same thread
	 * takes the parent's depth, and run() adds one to it.
	 */
	public boolean isDeeplyNested() {
		if (nestedDepth == null) {
			Integer level = 0;
			if (!ThreadUtils.isMainThread()) {
				ScheduledTask task = currentTask.get();
				if (task != null && task.getState() == 2
						&& task.getThreadId() == Thread.currentThread().getId()) {
					level = task.getNestedDepth();
				}
			}

			nestedDepth = level;
		}

		// Can still be null if the parent's depth was never computed. Ten or more levels counts as
		// deep.
		boolean deeplyNested = nestedDepth != null && nestedDepth >= 10;

		return deeplyNested;
	}

	public boolean hasNoConsumer() {
		return consumer == null;
	}

	public boolean isReady() {
		return !requiresConsumer || consumer != null;
	}

	public int getProducerId() {
		ProducerContext producerContext = getProducerContext();

		if (producerContext != null) {
			return producerContext.getId();
		} else {
			// -1 when there is no producer or the producer has no context.
			return -1;
		}
	}

	/**
	 * Releases the consumer's releasable result and hands this task back to its {@code pool}.
	 * Synchronized with {@link #setupWithSync(int, Producer, TaskConsumer, boolean)}.
	 */
	synchronized void releaseResources() {
		// The task goes back to the pool only when a producer was set.
		if (consumer != null && consumer.result instanceof Releasable) {
			((Releasable) consumer.result).release();
		}

		if (producer != null) {
			producer.release();
			if (pool != null) {
				pool.recycle(this);
			}
		}
	}

	/**
	 * A second listener triggered after the {@link #completeListener}
	 *
	 * @param listener
	 */
	public void setEndListener(TaskListener listener) {
		endListener = listener;
	}

    public void dispatchEvent(ProducerEvent event) {
        ProducerContext context = getProducerContext();
        if (context != null) {
            context.dispatchEvent(event);
        }
    }
	@Override
	public int compareTo(@NonNull Object another) {
		return comparePriorityThenTime((ScheduledTask) another);
	}

    public synchronized void dispatchEventSync(ProducerEvent event) {
        ProducerContext context = getProducerContext();
        if (context != null) {
            context.dispatchEventSync(event);
        }
    }

    private synchronized ProducerContext getProducerContext() {
        if (producer == null || producer.getContext() == null) {
            return null;
        }
        return producer.getContext();
    }

    /**
     * Higher priority sorts first; for example, this at 3 against another at 1 gives -2. Equal
     * priorities fall back to the earlier setup time.
     */
    public int comparePriorityThenTime(@NonNull ScheduledTask another) {
		int delta = another.getPriority() - getPriority();

		return delta == 0 ? Long.compare(mTimeStamp, another.getTimeStamp()) : delta;
	}

	public void setRequiresConsumer(boolean requiresConsumer) {
		this.requiresConsumer = requiresConsumer;
	}

	public int getPriority() {
		return mPriority;
	}

	public int getState() {
		return mState;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * Execute the logic for this task and take care of<br/>
	 * 1. Update the state of this task<br/>
	 * 2. Invoke callbacks for listening the ending the execution of this task<br/>
	 * 3. Fields reset to prepare for next re-use if a {@link TaskPool} is set<br/>
	 */
	@Override
	public void run() {
		// Recorded before the depth check so that tasks started inside execute() can tell they run
		// on this same thread.
		threadId = Thread.currentThread().getId();
		ScheduledTask parent = null;
		if (!ThreadUtils.isMainThread()) {
			try {
				// Failure to lower the thread priority is ignored and the task still runs.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			} catch (Throwable e) {
				// no-op
			}
			parent = currentTask.get();
			int depth = 0;
			if (parent != null && parent.getState() == 2
					&& parent.getThreadId() == Thread.currentThread().getId()) {
				// Parent depth 3, cached by isDeeplyNested(), gives this task depth 4. Without a
				// running parent on this thread the depth is 0.
				depth = nestedDepth == null ? 0 : nestedDepth;
				++depth;
			}

			nestedDepth = depth;
			currentTask.set(this);
		}

		mState = 2;
		execute(producer, consumer);
		if (!ThreadUtils.isMainThread()) {
			// Tasks run inline during execute() replaced the thread-local, so this task is put
			// back.
			currentTask.set(this);
		}

		if (completeListener != null) {
			completeListener.onTaskComplete(this);
		}

		if (endListener != null) {
			endListener.onTaskComplete(this);
		}

		// Set after both listeners, so listeners still see state 2.
		mState = 3;
		if (!ThreadUtils.isMainThread()) {
			// Hand the thread-local back to the task that was running before this one.
			currentTask.set(parent);
		}

		// Must be last: recycling clears the producer, consumer and listeners, and the pool may
		// hand the task out again at once.
		synchronized (this) {
			if (pool != null) {
				pool.recycle(this);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(Integer.toHexString(hashCode()))
				.append("@(").append(producer == null ? "NullConsumer" : producer)
				.append(")[").append(mPriority).append(", ").append(mTimeStamp).append("]");
		return s.toString();
	}
}
