/*
 * Routes each export choice to PublishAlternativeHelper, reusing the context and draft id captured
 * by the handleExport action.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

@kotlin.Metadata
public final class ExportActionCallback implements ExportActionListener {
  final PublishAlternativeHelper$handleExport$1 exportAction;

  @Override
  public void onExportPrimary() {
    // Only the primary choice forwards the captured export mode; the secondary and default choices
    // below pass the fixed types 4 and 0.
    PublishAlternativeHelper.showExportDialog(PublishAlternativeHelper.INSTANCE, exportAction.context,
        exportAction.draftId, exportAction.exportMode, true);
  }

  @Override
  public void onExportSecondary() {
    PublishAlternativeHelper.showExportDialogWithType(PublishAlternativeHelper.INSTANCE, exportAction.context,
        exportAction.draftId, 4, true);
  }

  @Override
  public void onExportDefault() {
    PublishAlternativeHelper.showExportDialogWithType(PublishAlternativeHelper.INSTANCE, exportAction.context,
        exportAction.draftId, 0, true);
  }

  @Override
  public void onSkipExport() {
    // Skipping hands just the context and draft id to skipExport.
    PublishAlternativeHelper.skipExport(exportAction.context, exportAction.draftId);
  }

  /**
   * Cancel has an empty body: no dialog opens and no skip runs.
   */
  @Override
  public void onCancelExport() {

  }

  ExportActionCallback(PublishAlternativeHelper$handleExport$1 exportAction) {
    this.exportAction = exportAction;
  }
}
