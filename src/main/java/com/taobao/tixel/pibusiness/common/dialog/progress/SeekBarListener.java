/*
 * Forwards slider events to the SeekDialogView's listener. While dragging, values are reported
 * only when live update is on and the change came from the user. At the end of a touch, the final
 * value is reported before the stop signal.
 */
package com.taobao.tixel.pibusiness.common.dialog.progress;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
      final SeekDialogView view;

      SeekBarListener(SeekDialogView view) {
            this.view = view;
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (view.params != null && view.params.isLiveUpdate() && fromUser) {
                  view.listener.onValueChanged(seekBar.getProgress());
            }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
            view.listener.onStartTrackingTouch();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
            // The final position is sent before onStopTrackingTouch, so a listener that ends its
            // drag handling on stop already holds the last value.
            view.listener.onValueChanged(seekBar.getProgress());
            view.listener.onStopTrackingTouch();

      }
}
