/*
 * Runnable that, when run, calls onEncodeStart on the callback held by the given
 * MainThreadCallback.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import kotlin.Metadata;

@Metadata
final class StopTtsRunnable implements Runnable
{
    final MainThreadCallback session;

    StopTtsRunnable(MainThreadCallback callback)
    {
        session = callback;
    }

    @Override
    public final void run()
    {
        session.getCallback().onEncodeStart();
    }
}
