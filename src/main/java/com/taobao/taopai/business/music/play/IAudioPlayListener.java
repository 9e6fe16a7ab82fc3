package com.taobao.taopai.business.music.play;

/**
 * State of the music player, by the index of the piece playing.
 */
public interface IAudioPlayListener {

    void audioPrepared(int position);

    void audioPlay(int position);

    void audioPause(int position);

    void audioProgress(int position, int progressMs);

    void audioComplete(int position);

    void audioReset(int position);

    void audioReleased(int position);
}
