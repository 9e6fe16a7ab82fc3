package com.taobao.taopai.container.edit.mediaeditor;

/**
 * One editor of an editor session (video, audio, effects...).
 */
public interface IMediaEditor {

    /** The editor's kind, by which a session's editors are told apart. */
    default String getType() {
        return getClass().getName();
    }

    /** Writes what the editor holds into the session's project. */
    void commit();
}
