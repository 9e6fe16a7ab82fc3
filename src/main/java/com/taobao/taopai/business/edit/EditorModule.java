package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaPlayer2;

/**
 * A feature tab of the edit page; the {@link EditorModel} passes the player's events and the
 * page's actions on to each one.
 */
public interface EditorModule {

    void videoCut();

    void onTimeChanged(MediaPlayer2 player, long millis);

    void onPlayerStateChange(MediaPlayer2 player);

    void onPrimaryCompletion();

    void onTimelineChanged();

    void save();
}
