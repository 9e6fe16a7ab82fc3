package com.taobao.taopai.mediafw;

/**
 * Sends the common commands to a node of a pipeline.
 */
public class MediaPipelineSupport {

    /**
     * Seeks the node to the position in milliseconds.
     */
    public static int seek(MediaPipeline pipeline, int nodeId, int positionMillis, int mode) {
        return pipeline.sendCommand(nodeId, MediaNode.COMMAND_SEEK, mode, positionMillis);
    }

    public static int setPlaybackRate(MediaPipeline pipeline, int nodeId, float rate) {
        return pipeline.sendCommand(nodeId, MediaNode.COMMAND_SET_PLAYBACK_RATE, Float.floatToIntBits(rate), 0);
    }

    /**
     * Plays (PLAYBACK_STATE_PLAYING) or pauses (PLAYBACK_STATE_PAUSED) the node.
     */
    public static int setPlaybackState(MediaPipeline pipeline, int nodeId, int state) {
        return pipeline.sendCommand(nodeId, MediaNode.COMMAND_SET_PLAYBACK_STATE, state, 0);
    }
}
