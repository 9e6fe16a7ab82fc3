/*
 * Click handler for the cancel button that forwards the tap to the controller's listener, and does
 * nothing when no listener is set.
 */
package com.taobao.qui.dataInput.picker.date;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final DatePickerController controller;

    CancelClickListener(DatePickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a listener registered after the buttons were
        // wired is still used.
        if(controller.listener != null){
            controller.listener.onCancel();
        }
    }

}
