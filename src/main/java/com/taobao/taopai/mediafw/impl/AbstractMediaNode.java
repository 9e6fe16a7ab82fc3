/*
 * Base node whose defaults all succeed or do nothing: no ports exist, linking any port throws, and
 * each command is reported unsupported until a subclass overrides its hook. sendCommand goes
 * through dispatchCommand to three per-command hooks, and onHostMessage routes the sink-link
 * end-of-stream message to its own hook.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.util.concurrent.ExecutionException;

public abstract class AbstractMediaNode implements MediaNode {

  protected final MediaNodeHost host;

  public AbstractMediaNode(MediaNodeHost host) {
    this.host = host;
  }

  @Override
  public void close() {
  }

  /**
   * Maps a command code to its hook, and unknown codes give RESULT_NOT_SUPPORTED; being final, it
   * lets subclasses change behaviour only through the hooks.
   */
  protected final int dispatchCommand(int command, int arg1, int arg2){
    switch (command) {
      case COMMAND_SET_PLAYBACK_STATE:
        return onCommandSetPlaybackState(arg1);

      case COMMAND_SET_PLAYBACK_RATE:
        // The rate travels as the raw int bits of a float and is rebuilt here; for example, 1.5f
        // arrives as 0x3FC00000.
        return onCommandSetPlaybackRate(Float.intBitsToFloat(arg1));

      case COMMAND_SEEK:
        return onCommandSeek(arg1, arg2);

    }
    return MediaNode.RESULT_NOT_SUPPORTED;
  }

  @Override
  public ConsumerPort getSinkPort(int portIndex) {
    return null;
  }

  @Override
  public ProducerPort getSourcePort(int portIndex) {
    return null;
  }

  protected int onCommandSeek(int mode, int timeUs) {
    return RESULT_NOT_SUPPORTED;
  }

  protected int onCommandSetPlaybackRate(float rate) {
    return RESULT_NOT_SUPPORTED;
  }

  protected int onCommandSetPlaybackState(int state) {
    return RESULT_NOT_SUPPORTED;
  }

  /**
   * Final: only MESSAGE_SINK_PORT_LINK_EOS is acted on, with its status forwarded, and any other
   * code is ignored.
   */
  @Override
  public final void onHostMessage(int msg, int status) {
    switch (msg) {
      case MediaNodeHost.MESSAGE_SINK_PORT_LINK_EOS:
        onSinkPortLinkEndOfStream(status);
        break;

      default:
        break;
    }
  }

  @Override
  public void onNodeMessage(int msg, int status) {
  }

  protected void onSinkPortLinkEndOfStream(int status) {
  }

  /**
   * Prepare the node for execution.
   */
  @Override
  public int realize() {
    return MediaNode.RESULT_SUCCESS;
  }

  @Override
  public int sendCommand(int command, int arg1, int arg2) {
    return dispatchCommand(command, arg1, arg2);
  }

  /**
   * With no ports by default, any link request throws whatever the index.
   */
  @Override
  public void setSinkPortLink(int portIndex, ProducerPort producerPort) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public void setSourcePortLink(int portIndex, ConsumerPort consumerPort) {
    throw new IndexOutOfBoundsException();
  }

  @Override
  public int start() {
    return MediaNode.RESULT_SUCCESS;
  }

  @Override
  public int stop() throws InterruptedException, ExecutionException {
    return MediaNode.RESULT_SUCCESS;
  }

  @Override
  public int unrealize() {
    return MediaNode.RESULT_SUCCESS;
  }

}
