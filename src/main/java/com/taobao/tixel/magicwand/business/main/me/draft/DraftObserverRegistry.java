/*
 * Hands the given callback to queryAllDrafts on the shared DraftManager, so every register call
 * issues a new query.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.content.Context;

import com.taobao.tixel.pimarvel.draft.DraftManager;

public class DraftObserverRegistry {

  DraftObserverRegistry(Context context) {
  }

  public void register(DraftManager.DraftsLoadedCallback callback) {
    DraftManager.getInstance().queryAllDrafts(callback);
  }
}
