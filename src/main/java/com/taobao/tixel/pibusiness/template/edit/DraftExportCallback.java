/*
 * Receives the result of a draft export and shows the auto_save_draft_message string as a toast,
 * using the presenter's context. The toast appears only when the export succeeded and this
 * callback was built with autoSave true. A failed export, or any export with autoSave false, gives
 * no feedback here.
 */
package com.taobao.tixel.pibusiness.template.edit;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.ToastUtils;
import com.taobao.tixel.pimarvel.draft.DraftManager;

final class DraftExportCallback implements DraftManager.ExportCallback {

  DraftExportCallback(TemplateVideoEditPresenter presenter, boolean autoSave) {
    this.this$0 = presenter;
    this.autoSave = autoSave;
  }


  @Override
  public final void onDraftExportComplete(boolean success) {
    if (success && this.autoSave) {
      ToastUtils.toastShow(TemplateVideoEditPresenter.getContext(this.this$0), TemplateVideoEditPresenter.getContext(this.this$0).getString(AppResources.string.auto_save_draft_message));
    }
  }
  
  final TemplateVideoEditPresenter this$0;
  
  /**
   * Fixed at construction; false keeps the toast silent even on success.
   */
  final boolean autoSave;
}
