/*
 * Checked-change listener for the apply-to-all text toggle that passes each new state to
 * EditorUtils.setApplyAllSubtitles; it holds no state, so one static INSTANCE serves every caller.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.font.ApplyAllTextView;

final class ApplyAllCheckedListener implements ApplyAllTextView.CheckedChangeListener {
    public static final ApplyAllCheckedListener INSTANCE = new ApplyAllCheckedListener();

    @Override public final void onCheckedChanged(boolean isChecked) {
        EditorUtils.setApplyAllSubtitles(isChecked);
    }
}
