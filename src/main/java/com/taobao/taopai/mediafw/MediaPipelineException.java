package com.taobao.taopai.mediafw;

/**
 * A media pipeline failed; code tells which stage, the cause what went wrong.
 */
public class MediaPipelineException extends Exception {

    private final int code;

    public MediaPipelineException(int code, Throwable cause) {
        super("media pipeline error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
