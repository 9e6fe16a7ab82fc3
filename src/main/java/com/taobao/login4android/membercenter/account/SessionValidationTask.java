/*
 * Reads the saved session list off the main thread and reports through the callback, on the main
 * thread, whether the given indexes and count fit it.
 */
package com.taobao.login4android.membercenter.account;

import android.os.AsyncTask;

import com.ali.user.mobile.callback.DataCallback;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;

final class SessionValidationTask extends AsyncTask {
    final int startIndex;
    final int endIndex;
    final int limit;
    final int count;
    final DataCallback callback;

    SessionValidationTask(int i, int i2, int i3, int i4, DataCallback callback) {
        this.startIndex = i;
        this.endIndex = i2;
        this.limit = i3;
        this.count = i4;
        this.callback = callback;
    }

    protected void validateSessions(SessionList sessionList) {
        // True only if startIndex < endIndex, startIndex < limit, count is at least 1 and count
        // does not exceed the number of saved sessions. For example, start 0, end 3, limit 5 and
        // count 2 with 3 sessions gives true, while count 4 or a null list gives false.
        this.callback.result(Boolean.valueOf((this.startIndex >= this.endIndex || this.startIndex >= this.limit || this.count < 1 || sessionList == null || sessionList.sessionModels == null || this.count > sessionList.sessionModels.size()) ? false : true));
    }

    protected Object doInBackground(Object[] objArr) {
        return loadSessionListFromFile(objArr);
    }

    protected SessionList loadSessionListFromFile(Object... objArr) {
        return SecurityGuardManagerWraper.getSessionListFromFile();
    }

    protected void onPostExecute(Object obj) {
        validateSessions((SessionList) obj);
    }
}
