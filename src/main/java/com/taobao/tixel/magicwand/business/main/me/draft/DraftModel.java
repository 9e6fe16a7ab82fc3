/*
 * Loads drafts by passing the caller's listener to the DraftManager singleton's list query; the
 * results come back through that listener.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import android.content.Context;

import com.taobao.tixel.magicwand.business.draft.DraftManager;

class DraftModel {

    DraftModel(Context context) {
    }

    void loadData(DraftManager.IDraftQueryListener listener) {
        DraftManager.getInstance().queryDraftList(listener);
    }
}
