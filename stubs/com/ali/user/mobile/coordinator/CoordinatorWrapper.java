// Stand-in for outside code: sign-in SDK, written from its callers.
package com.ali.user.mobile.coordinator;

import com.taobao.login4android.thread.LoginAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs sign-in tasks on a shared background thread. */
public class CoordinatorWrapper<Params> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @SafeVarargs
    public final void execute(final LoginAsyncTask<Params, ?, ?> task, final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                task.excuteTask(params);
            }
        });
    }
}
