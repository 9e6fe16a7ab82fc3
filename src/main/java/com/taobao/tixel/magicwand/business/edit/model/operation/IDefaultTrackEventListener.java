/*
 * Receives each thumbnail as it is generated, then a notice when one path finishes.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.editor.business.Thumb;

public interface IDefaultTrackEventListener {

    void onFrameChanged(Thumb thumb);

    void onFrameComplete();
}
