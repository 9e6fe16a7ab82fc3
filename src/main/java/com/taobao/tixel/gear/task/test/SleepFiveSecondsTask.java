/*
 * Runnable that blocks its thread for five seconds and then resumes the stored coroutine
 * continuation with true as the result. An interruption, or any throwable from resuming, leaves
 * run unchanged and undeclared through sneakyThrow.
 */
package com.taobao.tixel.gear.task.test;

import kotlin.Metadata;
import kotlin.Result;
import kotlin.coroutines.Continuation;

@SuppressWarnings("ALL")
@Metadata
final class SleepFiveSecondsTask implements Runnable {
    final Continuation continuation;

    SleepFiveSecondsTask(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(5000L);
            this.continuation.resumeWith(true);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
