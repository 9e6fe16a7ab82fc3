/*
 * Deletes each draft whose id is listed in the draftIds parameter, then posts
 * DraftRefreshAfterDeleteRunnable through ThreadManager so the stored callback gets its result
 * after the deletions.
 */
package com.taobao.tixel.pibusiness.tnode.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.draft.DraftManager;

import java.util.List;

final class DraftDeleteRunnable implements Runnable {

  DraftDeleteRunnable(JSONObject params, EngineHost.DispatchEvent callback) {

    this.params = params;
    this.callback = callback;
  }

  @Override
  public final void run() {
    String draftIdsJson = this.params.getString("draftIds");
    // draftIds is read as a JSON array of strings; if parsing yields null, no draft is deleted,
    // but the result is still posted.
    List<String> idList = JSON.parseArray(draftIdsJson, String.class);
    if (idList != null) {
      for (String str : idList) {
        DraftManager.getInstance().deleteDraft(str);
      }
    }

    ThreadManager.postOnce(2, (Runnable)(new DraftRefreshAfterDeleteRunnable(this)));
  }

  final JSONObject params;
  final EngineHost.DispatchEvent callback;
}
