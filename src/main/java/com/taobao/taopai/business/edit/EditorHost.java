package com.taobao.taopai.business.edit;

import android.widget.FrameLayout;

/**
 * The edit page as its feature tabs see it.
 */
public interface EditorHost {

    /**
     * The layer over the video preview where subtitles are edited.
     */
    FrameLayout getTextEditorLayer();

    /**
     * The cut tab applied a new time range to the video.
     */
    void onCutFinish();

    /**
     * Restarts playback after a change the player reads only on start (the original track's
     * volume); a host whose player re-reads the project on each change has nothing to do.
     */
    default void rebootProcess() {
    }
}
