/*
 * Services a node uses to reach its graph: posting messages and callbacks, reporting port setup,
 * end of stream, state, progress and errors, and checking its thread.
 */
package com.taobao.taopai.mediafw;

public abstract class MediaNodeHost {

  /**
   * Code passed to onHostMessage; AbstractMediaNode hands it to onSinkPortLinkEndOfStream.
   */
  public static final int MESSAGE_SINK_PORT_LINK_EOS = 1;

  @Deprecated
  public abstract int getID();

  public abstract String getLongName();

  @Deprecated
  public abstract String getName();

  public abstract void notifySourcePortEndOfStream(int portIndex);

  public abstract void onSinkPortConfigured(int portIndex);

  public abstract void onSourcePortConfigured(int portIndex);

  public abstract void onStateChanged(MediaNode.State state);

  public abstract void postCallback(Runnable callback);

  public abstract void postMessage(int message, int arg1);

  public abstract void sendError(Throwable throwable, int reason);

  public abstract void sendProgress(float progress);

  public abstract void threadGuard();

}
