/*
 * Loads the saved session list from file off the main thread, then fills a MultiAccountFragment
 * with it on the main thread. If the fragment is no longer added, or the loaded list is empty, the
 * login activity is opened instead of building the account list.
 */
package com.taobao.login4android.membercenter.account;

import android.os.AsyncTask;

import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;

class MultiAccountInitTask extends AsyncTask {
    final MultiAccountFragment fragment;

    MultiAccountInitTask(MultiAccountFragment multiAccountFragment) {
        this.fragment = multiAccountFragment;
    }

    protected void applySessionList(SessionList sessionList) {
        if (this.fragment.isAdded()) {
            this.fragment.mSessionList = sessionList;
            if (sessionList != null) {
                // On a null list mListAccounts keeps its previous value, while mSessionList
                // becomes null.
                this.fragment.mListAccounts = sessionList.sessionModels;
            }
            this.fragment.initParams();
            if (this.fragment.sessionListEmpty(this.fragment.mSessionList)) {
                this.fragment.gotoLoginActivity("");
                return;
            }
            // The adapter is set up before afterViews runs, and progress is dismissed only on this
            // populated path.
            this.fragment.initAdapter();
            this.fragment.afterViews();
            this.fragment.dismissProgress();
            return;
        }
        this.fragment.gotoLoginActivity("");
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
