/*
 * Callbacks for the five export choices: primary, secondary, default, skip and cancel.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

public interface ExportActionListener {
  void onExportPrimary();

  void onExportSecondary();

  void onExportDefault();

  void onSkipExport();

  void onCancelExport();
}
