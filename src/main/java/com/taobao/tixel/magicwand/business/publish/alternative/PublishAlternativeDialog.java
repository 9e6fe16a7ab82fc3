/*
 * Bottom dialog whose content is driven by a PublishAlternativePresenter; the export listener goes
 * to that presenter and can be replaced later.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class PublishAlternativeDialog extends PresenterBottomDialog {
   /**
    * The cast relies on the presenter set in the constructor still being a
    * PublishAlternativePresenter.
    */
   public void setListener(ExportActionListener listener) {
      ((PublishAlternativePresenter)this.presenter).setExportListener(listener);
   }

   public PublishAlternativeDialog(Context context, ExportActionListener listener) {
      super(context);
      this.presenter = new PublishAlternativePresenter(context, listener);
   }
}
