/*
 * Click handler created per item with that item's index; on click it reports the index to the test
 * view's callback through onItemSelected.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

final class QPTestViewClickListener implements View.OnClickListener {

  QPTestViewClickListener(QPTestView qpTestView, int i) {

    this.testView = qpTestView;
    this.index = i;
  }

  @Override
  public final void onClick(View it) {
    QPTestView.getCallback(testView).onItemSelected(index);
  }

  final QPTestView testView;
  final int index;
}
