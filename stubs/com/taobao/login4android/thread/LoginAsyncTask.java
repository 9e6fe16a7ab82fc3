// Stand-in for outside code: sign-in SDK, written from its callers.
package com.taobao.login4android.thread;

/** A unit of sign-in work run off the main thread by a coordinator. */
public abstract class LoginAsyncTask<Params, Progress, Result> {
    public abstract Result excuteTask(Params... params);
}
