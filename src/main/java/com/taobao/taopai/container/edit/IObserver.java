package com.taobao.taopai.container.edit;

/**
 * Hears what happens in an editor session: plugin answers, editor data changes and player states.
 */
public interface IObserver {

    /** A plugin answered the command {@code command}. */
    void onCommandResponse(String command, Object response);

    /** The data of an editor changed ({@code editorState} names which). */
    void onEditorDataChanged(String editorState);

    /** The player's state changed ("state_player_play", "state_player_video_progress"...). */
    void onPlayStateChanged(String state, Object arg);
}
