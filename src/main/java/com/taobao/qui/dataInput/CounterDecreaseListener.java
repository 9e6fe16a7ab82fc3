/*
 * Handles the counter's minus button by subtracting one step from the current value, then either
 * reports that the minimum would be crossed or stores and announces the new value.
 */
package com.taobao.qui.dataInput;

import android.view.View;

class CounterDecreaseListener implements View.OnClickListener {
    final QNUICounterView counterView;

     CounterDecreaseListener(QNUICounterView qnuiCounterView) {
        counterView = qnuiCounterView;
    }

    @Override
    public void onClick(View v) {
        float _value = counterView.value - counterView.step;
        if (_value < counterView.min) {
            if (counterView.listener != null) {
                counterView.listener.onMinReached();
            }
        } else {
            // In int mode the stored value is truncated, yet the listener below still receives the
            // untruncated float.
            if (counterView.intMode) {
                counterView.setValue((int) _value);
            } else {
                counterView.setValue(_value);
            }
            if (counterView.listener != null) {
                counterView.listener.onValueChanged(_value);
            }
        }
    }
}
