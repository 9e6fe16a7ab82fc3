/*
 * Callbacks handing over a clip: after a speed change with a duration, after deletion, and on
 * onAddTransform.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;

public interface IMainOperatorEvent {

    void onChangeSpeed(DefaultClipInfo selectClipInfo, long durationUs);

    void onDelete(DefaultClipInfo selectClipInfo);

    void onAddTransform(DefaultClipInfo clip);
}
