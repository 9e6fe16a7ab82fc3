/*
 * Contract for one processing node: result codes, playback commands and lifecycle states, port
 * access for linking neighbours, and the realize, start, stop and unrealize calls that drive it.
 */
package com.taobao.taopai.mediafw;

import java.io.Closeable;
import java.util.concurrent.ExecutionException;

public interface MediaNode extends Closeable {

  /**
   * Non-negative results mean success or work still in progress, and negative results are
   * failures.
   */
  int RESULT_SUCCESS         = 0;
  int RESULT_IN_PROGRESS     = 1;
  int RESULT_INCOMPLETE      = -1;
  int RESULT_NOT_SUPPORTED   = -2;
  int RESULT_NODE_NOT_FOUND  = -3;
  int RESULT_INVALID_ARGUMENT  = -4;

  int PLAYBACK_STATE_PAUSED  = 0;
  int PLAYBACK_STATE_PLAYING = 1;

  int SEEK_MODE_FRAME = 0;

  /**
   * Codes passed to sendCommand, whose arg1 and arg2 carry the command's parameters.
   */
  int COMMAND_SEEK = 1;
  int COMMAND_SET_PLAYBACK_STATE = 2;
  int COMMAND_SET_PLAYBACK_RATE = 3;

  /**
   * No timestamp.
   */
  long NO_TIMESTAMP = Long.MAX_VALUE;

  /**
   * Three stable states plus the transitions between them, each named FROM_TO.
   */
  enum State {
    LOADED,
    IDLE,
    EXECUTING,
    LOADED_TO_IDLE,
    IDLE_TO_LOADED,
    IDLE_TO_EXECUTING,
    EXECUTING_TO_IDLE,
  };

  ConsumerPort getSinkPort(int portIndex);

  ProducerPort getSourcePort(int portIndex);

  void onHostMessage(int what, int arg1);

  void onNodeMessage(int what, int arg1);

  int realize();

  int sendCommand(int command, int arg1, int arg2);

  void setSinkPortLink(int portIndex, ProducerPort producerPort);

  void setSourcePortLink(int portIndex, ConsumerPort consumerPort);

  int start();

  int stop() throws InterruptedException, ExecutionException;

  int unrealize();

}
