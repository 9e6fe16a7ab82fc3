package com.taobao.taopai.mediafw.impl;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.util.ThreadCompat;

/**
 * Base graphics node. Its messages are posted to the device's command queue with this node as the
 * target.
 */
public class AbstractGraphicsNode extends MessageQueueNode {

  protected final DefaultCommandQueue commandQueue;
  protected final GraphicsDevice device;
  private final int policyBitSet;

  /**
   *
   * @param host the node host
   * @param commandQueue the execution context
   */
  public AbstractGraphicsNode(@NonNull MediaNodeHost host, @NonNull DefaultCommandQueue commandQueue) {
    this(host, commandQueue, 0);
  }

  /**
   *
   * @param host the node host
   * @param commandQueue the execution context
   * @param policy the node policy
   */
  public AbstractGraphicsNode(@NonNull MediaNodeHost host, @NonNull DefaultCommandQueue commandQueue, int policy) {
    super(host);
    this.policyBitSet = policy;
    this.commandQueue = commandQueue;
    this.device = commandQueue.getDevice();
  }

  /**
   * Whether the close-order policy bit is set.
   */
  private boolean fixCloseOrder() {
    // Policy bit 0x40000000 moves the posting of message 5 from close() to unrealize().
    return 0 != (policyBitSet & 0x40000000);
  }

  @Override
  public void close() {
    // Message 5 is posted on exactly one path: here without the policy bit, or in unrealize with
    // it.
    if (!fixCloseOrder()) {
      commandQueue.postMessage(5, this);
    }
  }

  protected void ensureCommandQueueThread() {
    ThreadCompat.threadGuard(commandQueue.getHandler());
  }

  @Override
  final void postMessage(int what, int arg1, int arg2, Object obj) {
    // The queue's object slot always holds this node, so no caller object can be carried.
    if (null != obj) {
      throw new IllegalArgumentException("object message is not supported");
    }
    commandQueue.postMessage(what, arg1, arg2, this);
  }

  /**
   * Post the message unless one with the same code is already queued.
   *
   * @param msg the message code
   */
  @Override
  void postMessageIfNotQueue(int msg) {
    // If the queue already holds this message code, nothing more is posted.
    if (commandQueue.hasMessage(msg)) {
      return;
    }
    commandQueue.postMessage(msg, this);
  }

  @Override
  public int unrealize() {
    if (fixCloseOrder()) {
      commandQueue.postMessage(5, this);
      // With the policy bit set, super.unrealize is never called.
      return 1; // in progress
    }
    return super.unrealize();
  }

}
