/*
 * Runnable that, when run, passes its stored error code to the callback held by a
 * MainThreadCallback. The callback is fetched at run time, not at construction.
 */
package com.taobao.tixel.pibusiness.edit.tts.generator;

import kotlin.Metadata;

@Metadata
final class ErrorReportRunnable implements Runnable
{
    final MainThreadCallback session;

    final int errorCode;

    ErrorReportRunnable(MainThreadCallback callback, int i)
    {
        session = callback;
        errorCode = i;
    }

    @Override
    public final void run()
    {
        session.getCallback().onError(errorCode);
    }
}
