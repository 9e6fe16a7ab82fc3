/*
 * Click handler that ties one smart-cover item to its row holder; a tap selects that item through
 * CoverSmartPresenter.selectItem.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class SmartItemClickListener implements View.OnClickListener {
  final CoverSmartPresenter.ItemHolder $this;
  final SmartCoverItemData $item;

  SmartItemClickListener(CoverSmartPresenter.ItemHolder itemHolder, SmartCoverItemData smartCoverItemData) {
    this.$this = itemHolder;
    this.$item = smartCoverItemData;
  }

  @Override
  public final void onClick(View view) {
    // The item is captured at construction, so a holder rebound to new data needs a new listener.
    CoverSmartPresenter.selectItem(this.$this.this$0, this.$item);
  }
}
