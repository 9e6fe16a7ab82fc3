/*
 * Single no-argument action, implemented by CancelCallback and InputCallback for bubble icons.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

public interface ActionCallback {
    void run();
}
