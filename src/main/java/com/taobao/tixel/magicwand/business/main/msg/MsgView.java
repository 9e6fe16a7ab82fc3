/*
 * A FrameLayout subclass that adds no fields or methods of its own.
 */
package com.taobao.tixel.magicwand.business.main.msg;

import android.widget.FrameLayout;

import kotlin.Metadata;

@Metadata
public final class MsgView extends FrameLayout
{
    protected MsgView() {
        super(null);
    }
}
