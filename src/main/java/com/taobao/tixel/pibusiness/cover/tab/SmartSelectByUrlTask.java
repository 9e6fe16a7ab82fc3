/*
 * Runnable that selects the first smart-cover item in the presenter's list whose URL matches the
 * given one. The list is searched when the task runs, not when it is created.
 */
package com.taobao.tixel.pibusiness.cover.tab;

import android.text.TextUtils;

import java.util.Iterator;

import kotlin.Metadata;

@Metadata
final class SmartSelectByUrlTask implements Runnable {
  final String $url;
  final CoverSmartPresenter this$0;

  SmartSelectByUrlTask(CoverSmartPresenter coverSmartPresenter, String url) {
    this.this$0 = coverSmartPresenter;
    this.$url = url;
  }

  @Override
  public final void run() {
    SmartCoverItemData smartCoverItemData = null;
    Iterator it = this.this$0.getMList().iterator();
    while (true) {
      if (!it.hasNext()) {
        break;
      }
      Object next = it.next();
      // TextUtils.equals treats two nulls as equal, so a null URL matches the first item whose URL
      // is null.
      if (TextUtils.equals(((SmartCoverItemData) next).getUrl(), this.$url)) {
        smartCoverItemData = (SmartCoverItemData) next;
        break;
      }
    }
    SmartCoverItemData matchedItem = smartCoverItemData;
    // With no match, the selection is left unchanged.
    if (matchedItem != null) {
      this.this$0.selectCover(matchedItem);
    }
  }
}
