/*
 * Creates unstarted threads named "#" plus the runnable's class name; TaskThreadPool renames them
 * for each task it runs.
 */
package com.taobao.android.task;

import java.util.concurrent.ThreadFactory;

/**
 * Our factory for creating threads.
 */
final class TaskThreadFactory implements ThreadFactory {

  TaskThreadFactory() {
    super();
  }

  @Override
  public Thread newThread(final Runnable r) {
    final Thread thread = new Thread(r, "#" + r.getClass().getName());

    return thread;
  }

}
