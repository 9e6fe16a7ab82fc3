/*
 * Declares a command contract with execute, undo and redo operations.
 */
package com.taobao.tixel.magicwand.business.speecheditor.editor.action;

public interface ISpeechAction {

    boolean execute();

    void undo();

    void redo();

}
