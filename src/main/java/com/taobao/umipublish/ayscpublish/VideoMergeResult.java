package com.taobao.umipublish.ayscpublish;

/**
 * One report of the video merge service: its state (0 failed, 2 merging, 4 done), progress
 * (0..1), error message and output file.
 */
public class VideoMergeResult {
    public final int state;
    public final float progress;
    public final String errMsg;
    public final String outputPath;

    public VideoMergeResult(int state, float progress, String errMsg, String outputPath) {
        this.state = state;
        this.progress = progress;
        this.errMsg = errMsg;
        this.outputPath = outputPath;
    }
}
