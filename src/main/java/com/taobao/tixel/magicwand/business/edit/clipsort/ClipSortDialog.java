/*
 * Bottom dialog that hosts the clip sort screen and passes the sort result on to its caller. It
 * registers itself as the presenter's listener, so it can close itself before the outer listener
 * gets the result.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.content.Context;

import com.taobao.tixel.magicwand.business.edit.model.operation.AbstractTrackOperator;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

import java.util.List;

public class ClipSortDialog extends PresenterBottomDialog implements ClipSortPresenter.SortResultListener {
    private final ClipSortPresenter.SortResultListener listener;

    public ClipSortDialog(Context context, AbstractTrackOperator operation, ClipSortPresenter.SortResultListener listener) {
        super(context);
        this.listener = listener;
        // Assigns the presenter field inherited from the base dialog, with this dialog as the
        // result listener.
        presenter = new ClipSortPresenter(context, operation, this);
    }

    @Override
    public void onSortFinished(boolean changed, List<String> clipIdList) {
        // Closes first, then reports the changed flag and the id order unchanged.
        dismiss();
        listener.onSortFinished(changed, clipIdList);
    }
}
