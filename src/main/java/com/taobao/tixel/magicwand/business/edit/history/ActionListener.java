/*
 * Receives the notifications that undo and redo actions send after changing tracks, structure,
 * subtitles or data, or when they need a full refresh.
 */
package com.taobao.tixel.magicwand.business.edit.history;

/**
 * action listener
 */
public interface ActionListener {
    void onTrackChanged();

    void onStructureChanged();

    void onSubtitleChanged();

    void onDataChanged();

    void onRefresh();
}
