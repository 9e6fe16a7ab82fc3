/*
 * Click handler that tells the template listener registered in the presenter's environment that
 * the template entry was clicked.
 */
package com.taobao.tixel.pibusiness.cover.template;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class TemplateClassifyClickListener implements View.OnClickListener {
  final CoverTemplateClassifyPresenter $this;

  TemplateClassifyClickListener(CoverTemplateClassifyPresenter coverTemplateClassifyPresenter) {
    this.$this = coverTemplateClassifyPresenter;
  }

  @Override
  public final void onClick(View view) {
    // Looked up under "cover_template" on each click; without a registered listener, the tap does
    // nothing.
    CoverTemplateListener coverTemplateListener = (CoverTemplateListener) this.$this.getBaseEnv().getExtra("cover_template");
    if (coverTemplateListener != null) {
      coverTemplateListener.onTemplateClicked();
    }
  }
}
