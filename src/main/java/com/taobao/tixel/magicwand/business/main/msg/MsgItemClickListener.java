/*
 * Click listener that forwards every tap on its view to the callback's onNotNow, ignoring which
 * view was tapped.
 */
package com.taobao.tixel.magicwand.business.main.msg;

import android.view.View;


final class MsgItemClickListener implements View.OnClickListener
{
    final MsgPushDialogPresenter.Callback handler;

    MsgItemClickListener(MsgPushDialogPresenter.Callback handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v)
    {
        handler.onNotNow();
    }
}
