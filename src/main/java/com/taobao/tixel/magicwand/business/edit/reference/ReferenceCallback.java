/*
 * Callback contract that supplies a path and reports cancel, confirm, or a chosen path with its
 * mute flag.
 */
package com.taobao.tixel.magicwand.business.edit.reference;

public interface ReferenceCallback {
    String getPath();
    void onCancel();
    void onConfirm();
    void onResult(String path,boolean isMute);
}
