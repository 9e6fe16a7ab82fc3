/*
 * Callbacks through which the adjust controls report user actions to the dialog that applies them.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

public interface AdjustContract {
    interface Callback {
        void onOneKeyAdjust();

        void onValueChanged(String id, float value);

        void onApplyAllChanged(boolean applyAll);

        void onReset();
    }
}
