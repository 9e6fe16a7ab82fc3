/*
 * Handles the counter's plus button by adding one step to the current value, then either reports
 * that the maximum would be passed or stores and announces the new value.
 */
package com.taobao.qui.dataInput;

import android.view.View;

class CounterIncreaseListener implements View.OnClickListener {
    final QNUICounterView counterView;

     CounterIncreaseListener(QNUICounterView qnuiCounterView) {
        counterView = qnuiCounterView;
    }

    @Override
    public void onClick(View v) {
        float _value = counterView.value + counterView.step;
        // A result exactly equal to max is accepted (value 9, step 1, max 10 gives 10); only going
        // past it fires onMaxReached and leaves the value unchanged.
        if (_value > counterView.max) {
            if (counterView.listener != null) {
                counterView.listener.onMaxReached();
            }
        } else {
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
