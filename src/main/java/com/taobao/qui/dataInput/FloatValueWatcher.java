package com.taobao.qui.dataInput;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reads what is typed into the counter's input box as the new value. A number inside the bounds
 * becomes the value and is reported; one beyond a bound reports that bound instead. Text that is
 * not a number is left alone.
 */
final class FloatValueWatcher implements TextWatcher {
    final QNUICounterView counterView;

    FloatValueWatcher(QNUICounterView counterView) {
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        float typed;
        try {
            typed = Float.parseFloat(s.toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (typed == counterView.value) {
            return;
        }
        if (typed > counterView.max) {
            if (counterView.listener != null) {
                counterView.listener.onMaxReached();
            }
            return;
        }
        if (typed < counterView.min) {
            if (counterView.listener != null) {
                counterView.listener.onMinReached();
            }
            return;
        }
        counterView.value = typed;
        counterView.updateButtonColors();
        if (counterView.listener != null) {
            counterView.listener.onValueChanged(typed);
        }
    }
}
