/*
 * Loads the saved session list from file off the main thread, then fills a NewMultiAccountFragment
 * with it on the main thread. An empty list opens the login activity instead of building the
 * account list.
 */
package com.taobao.login4android.membercenter.account;

import android.os.AsyncTask;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;

class NewMultiAccountInitTask extends AsyncTask {
    final NewMultiAccountFragment fragment;

    NewMultiAccountInitTask(NewMultiAccountFragment newMultiAccountFragment) {
        this.fragment = newMultiAccountFragment;
    }

    protected void applySessionList(SessionList sessionList) {
        // When the activity is not available nothing is applied, no login screen is opened and
        // progress is left as it is.
        if (this.fragment.isActivityAvaiable()) {
            this.fragment.mSessionList = sessionList;
            if (sessionList != null) {
                // On a null list mListAccounts keeps its previous value, while mSessionList
                // becomes null.
                this.fragment.mListAccounts = sessionList.sessionModels;
            }
            this.fragment.initParams();
            if (this.fragment.sessionListEmpty(this.fragment.mSessionList)) {
                this.fragment.gotoLoginActivity(null, true);
                return;
            }
            // The adapter is set up before afterViews runs, and progress is dismissed only on this
            // populated path.
            this.fragment.initAdapter();
            this.fragment.afterViews();
            this.fragment.dismissProgress();
        }
    }

    protected Object doInBackground(Object[] objArr) {
        return loadSessionListFromFile(objArr);
    }

    protected SessionList loadSessionListFromFile(Object... objArr) {
        return SecurityGuardManagerWraper.getSessionListFromFile();
    }

    protected void onPostExecute(Object obj) {
        applySessionList((SessionList) obj);
    }
}
