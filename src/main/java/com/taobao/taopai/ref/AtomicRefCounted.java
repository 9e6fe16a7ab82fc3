/*
 * Holds a value with an atomic reference count that starts at 1 unless another count is given.
 * addRef increments the count and returns this for chaining. release decrements it and hands the
 * object and new count to the recycler whenever the count is zero or below.
 */
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

/**
 * A thread safe refcounted scalar.
 *
 * @param <T> value type
 */
public class AtomicRefCounted<T> implements Provider<T> {

	/**
	 * Receives notification of the memory release.
	 *
	 * @param <T> value type
	 */
	public interface Recycler<T> {
		void recycle(AtomicRefCounted<T> value, int ref);
	}

	private final T value;
	private final AtomicInteger ref;
	private final Recycler<T> recycler;

	public AtomicRefCounted(T value, Recycler<T> recycler, int ref) {
		this.value = value;
		this.recycler = recycler;
		this.ref = new AtomicInteger(ref);
	}

	public AtomicRefCounted(T value, Recycler<T> recycler) {
		this(value, recycler, 1);
	}

	public final AtomicRefCounted<T> addRef() {
		this.ref.incrementAndGet();
		return this;
	}

	public final void release() {
		final int ref = this.ref.decrementAndGet();
		// Example: with a count of 1, release gives 0 and recycles; a second release gives -1 and
		// recycles again.
		if (ref <= 0) {
			this.recycler.recycle(this, ref);
		}
	}

	@Override
	public final T get() {
		return this.value;
	}

	public final int getRef() {
		return this.ref.get();
	}

}
