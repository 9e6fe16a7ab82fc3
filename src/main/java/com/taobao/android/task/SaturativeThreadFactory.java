/*
 * Creates threads named with a counter starting at 1, for example "SaturativeThread #1", and
 * registers each one with SaturativeExecutor before returning it.
 */
package com.taobao.android.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class SaturativeThreadFactory implements ThreadFactory {
  private final AtomicInteger mCount = new AtomicInteger(1);

  @Override
  public Thread newThread(Runnable r) {
    final String name = "SaturativeThread #" + mCount.getAndIncrement();
    final Thread thread = new Thread(r, name);
    SaturativeExecutor.registerThread(thread);
    return thread;
  }

}
