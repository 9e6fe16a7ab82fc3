package com.taobao.taopai.business.music;

/**
 * The retry button of a failed music list was tapped.
 */
public interface IMusicErrorRetryListener {

    void retry();
}
