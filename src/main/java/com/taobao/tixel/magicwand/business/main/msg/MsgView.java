package com.taobao.tixel.magicwand.business.main.msg;

import android.widget.FrameLayout;

import kotlin.j;

@j
public final class MsgView extends FrameLayout
{
    protected MsgView() {
        super(null);
    }
}
