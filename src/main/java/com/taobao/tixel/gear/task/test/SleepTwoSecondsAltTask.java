/*
 * Sleeps two seconds on the running thread, then resumes the held continuation with true as its
 * value. Any throwable, including interruption, is rethrown as is through sneakyThrow, whose
 * return type lets run write throw.
 */
package com.taobao.tixel.gear.task.test;

import kotlin.Metadata;
import kotlin.Result;
import kotlin.coroutines.Continuation;

@SuppressWarnings("ALL")
@Metadata
final class SleepTwoSecondsAltTask implements Runnable {
    final Continuation continuation;

    SleepTwoSecondsAltTask(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(2_000);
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
