/*
 * Wraps a SeekDialogView built from the given params as a presenter whose view is that dialog
 * view. The listener and new progress values are passed straight through to the view.
 */
package com.taobao.tixel.pibusiness.common.dialog.progress;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

/**
 * 管理对话框的view，对外输出事件接口
 */
class SeekDialogHolder extends BasePresenter2 {

      private SeekDialogView view;

      SeekDialogHolder(Context context, SeekDialogParams params) {
            super(context);
            view = new SeekDialogView(context, params);
      }

      /**
       * Installs the listener that receives the view's value, touch and close events.
       */
      public void onSegmentSelected(SeekDialogListener listener) {
            view.setListener(listener);
      }

      @Override
      public View getView() {
            return view;
      }

      public void setValue(int progress) {
            view.setValue(progress);
      }
}
