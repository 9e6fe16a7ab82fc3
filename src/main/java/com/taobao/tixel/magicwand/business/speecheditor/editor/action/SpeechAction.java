package com.taobao.tixel.magicwand.business.speecheditor.editor.action;

/**
 * Undoable editing command: execute reports success, undo and redo replay it.
 */
public interface SpeechAction {
    boolean execute();

    void undo();

    void redo();
}
