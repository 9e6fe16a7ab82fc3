/*
 * Click listener that, on a tap, gets the presenter's callback through
 * MsgPushDialogPresenter.getCallback and calls onNotNow on it.
 */
package com.taobao.tixel.magicwand.business.main.msg;

import android.view.View;


final class MsgPanelClickListener implements View.OnClickListener
{
    final MsgPushDialogPresenter panel;

    MsgPanelClickListener(MsgPushDialogPresenter panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v)
    {
        MsgPushDialogPresenter.getCallback(panel).onNotNow();
    }
}
