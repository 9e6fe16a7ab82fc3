package com.taobao.mediaplay.player;

/** Told each time a looping video has played to its end and starts again. */
public interface IMediaLoopCompleteListener {
    void onLoopCompletion();
}
