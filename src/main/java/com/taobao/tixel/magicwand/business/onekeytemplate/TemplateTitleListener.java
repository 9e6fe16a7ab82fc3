/*
 * Handles the title bar's buttons for the template view: the back button does nothing, and the
 * right button asks the view's action listener to export.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import com.taobao.tixel.magicwand.common.view.CommonTitleView;

import kotlin.Metadata;

@Metadata
public final class TemplateTitleListener implements CommonTitleView.OnTitleClickListener {
  final OneKeyTemplateView templateView;

  @Override // com.taobao.tixel.magicwand.common.view.CommonTitleView.OnTitleClickListener
  public void onBackClick() {
  }

  TemplateTitleListener(OneKeyTemplateView oneKeyTemplateView) {
    this.templateView = oneKeyTemplateView;
  }

  @Override // com.taobao.tixel.magicwand.common.view.CommonTitleView.OnTitleClickListener
  public void onRightClick() {
    // Unlike AiTextClickListener, the callback is not null-checked, so it must be set before the
    // right button is clicked.
    this.templateView.getMCallback().onExportClick();
  }
}
