/*
 * Presenter wrapper whose only view is a RecordContentView built with the given listener, so a
 * presenter-based dialog can host the record UI.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

class RecordContainer extends BasePresenter2 {
    private RecordContentView content;

    RecordContainer(Context context, RecordListener listener) {
        super(context);
        content = new RecordContentView(context, listener);
    }

    @Override
    public View getView() {
        return content;
    }
}
