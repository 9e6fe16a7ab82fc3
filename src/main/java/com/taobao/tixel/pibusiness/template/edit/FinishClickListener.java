/*
 * Click listener that calls finish() on the presenter for any click, whichever view was clicked.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

  FinishClickListener(TemplateVideoEditPresenter presenter) {
    this.this$0 = presenter;
  }


  @Override
  public final void onClick(View view) {
    this.this$0.finish();
  }
  
  final TemplateVideoEditPresenter this$0;
}
