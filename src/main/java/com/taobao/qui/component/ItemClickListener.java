/*
 * Reports which item was clicked, then dismisses the dialog whether or not a listener is set.
 */
package com.taobao.qui.component;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final AlertController controller;

    ItemClickListener(AlertController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Each clicked view's tag must be an Integer index, or unboxing or the cast fails.
        int val = (Integer) v.getTag();

        if (controller.mOnClickListener != null) {
            controller.mOnClickListener.onClick(
                    controller.dialog,
                    val);
        }

        controller.dialog.dismiss();
    }
}
