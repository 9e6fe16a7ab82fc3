package com.taobao.taopai.container.edit.mediaeditor;

/**
 * One editor of an editor session (video, audio, effects...).
 */
public interface IMediaEditor {

    /** Writes what the editor holds into the session's project. */
    void commit();
}
