/*
 * Click handler for the confirm button that hands the controller's current selection to the
 * registered listener.
 */
package com.taobao.qui.dataInput.picker.date;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final DatePickerController controller;

    ConfirmClickListener(DatePickerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if(controller.listener != null){
            // The live selectedDate object is passed, not a copy, and the second value is always
            // null because this picker yields one date.
            controller.listener.onConfirm(
                    controller.selectedDate,
                    null
            );
        }
    }

}
