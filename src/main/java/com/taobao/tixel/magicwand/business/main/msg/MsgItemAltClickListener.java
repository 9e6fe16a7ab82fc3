/*
 * Click listener that forwards every tap on its view to the callback's onOpenNow, ignoring which
 * view was tapped.
 */
package com.taobao.tixel.magicwand.business.main.msg;

import android.view.View;


final class MsgItemAltClickListener implements View.OnClickListener
{
    final MsgPushDialogPresenter.Callback handler;

    MsgItemAltClickListener(MsgPushDialogPresenter.Callback handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v)
    {
        handler.onOpenNow();
    }
}
