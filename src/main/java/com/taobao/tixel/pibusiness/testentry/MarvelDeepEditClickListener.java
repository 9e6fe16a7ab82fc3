/*
 * Click handler that pauses the activity's marvel view and then opens the deep-edit page through
 * Nav, with the view's marvel id as the marvel_box_id query parameter.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.content.Context;
import android.view.View;

import com.taobao.android.nav.Nav;

final class MarvelDeepEditClickListener implements View.OnClickListener {

  MarvelDeepEditClickListener(QinpaiTestMarvelActivity.MarvelContainer container, Context context) {
    this.container = container;
    this.context = context;
  }

  @Override
  public final void onClick(View it) {
    QinpaiTestMarvelActivity.getMarvelView(this.container.getActivity()).pause();
    // The marvel view is looked up again from the container's activity, so the id comes from
    // whatever view is current at click time.
    Nav.from(this.context).toUri("native://studio.example/deepedit?marvel_box_id=" + QinpaiTestMarvelActivity.getMarvelView(this.container.getActivity()).getMarvelId());
  }

  final QinpaiTestMarvelActivity.MarvelContainer container;
  final Context context;
}
