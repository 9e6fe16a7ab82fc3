/*
 * Cancel-button click handler: gives the dialog's listener the value 0, when a listener is set,
 * instead of a chosen time.
 */
package com.taobao.umipublish.timepicker;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

    final DateTimeDialog dialog;

    CancelClickListener(DateTimeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onDateSelected(0);
        }
    }
}
