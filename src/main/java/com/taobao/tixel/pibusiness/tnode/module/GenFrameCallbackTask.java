package com.taobao.tixel.pibusiness.tnode.module;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the TNode caller of generateFrame on the main thread: the frames' times and paths, or
 * an error when extracting or saving a frame failed.
 */
final class GenFrameCallbackTask implements Runnable {

  GenFrameCallbackTask(FrameGenerateTask task, boolean failed, Throwable throwable, JSONObject result) {
    this.task = task;
    this.failed = failed;
    this.throwable = throwable;
    this.result = result;
  }

  @Override
  public final void run() {
    if (failed) {
      ResponseHolder.sendError(task.getContext(), "-1", String.valueOf(throwable));
    } else {
      ResponseHolder.sendResult(task.getContext(), result);
    }
  }

  final FrameGenerateTask task;
  final boolean failed;
  final Throwable throwable;
  final JSONObject result;
}
