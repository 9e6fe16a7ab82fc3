/*
 * Runnable that, when run, passes the stored text and request id to onFileSaved on the callback
 * held by the given MainThreadCallback.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import kotlin.Metadata;

@Metadata
final class SpeakTtsRunnable implements Runnable
{
    final MainThreadCallback session;

    final String text;

    final long requestId;

    SpeakTtsRunnable(MainThreadCallback callback, String s, long id)
    {
        session = callback;
        text = s;
        requestId = id;
    }

    @Override
    public final void run()
    {
        // The callback is looked up at run time, not captured at construction.
        session.getCallback().onFileSaved(text, requestId);
    }
}
