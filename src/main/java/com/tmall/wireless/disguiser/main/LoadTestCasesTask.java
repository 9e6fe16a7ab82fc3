/*
 * Background task that fetches the test case list through MockActivity.fetchTestCaseSuiteList and
 * parses it off the main thread. Then, on the main thread, it replaces the activity's testCases
 * with the result and refreshes testCaseAdapter.
 */
package com.tmall.wireless.disguiser.main;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.bean.TestCase;

import java.util.List;

class LoadTestCasesTask extends AsyncTask<Void, Void, Void> {
    final MockActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute. It stays null unless the reply parsed
     * with errCode 0 and a non-empty model array.
     */
    private List<TestCase> loadedTestCases;

    LoadTestCasesTask(MockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String responseData = this.activity.fetchTestCaseSuiteList();

        try {
            JSONObject jsonObject = JSON.parseObject(responseData);
            // A missing errCode fails when the Integer is unboxed; that and any parse error land
            // in the catch below, leaving loadedTestCases null.
            int errCode = jsonObject.getInteger("errCode");
            if (errCode == 0) {
                List<TestCase> testCasses = JSON.parseArray(jsonObject.getString("model"), TestCase.class);
                if (testCasses != null && testCasses.size() > 0) {
                    this.loadedTestCases = testCasses;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (this.loadedTestCases != null) {
            this.activity.testCases.clear();
            this.activity.testCases.addAll(this.loadedTestCases);
        }
        // Runs even when nothing was loaded, so the previous list is kept and redrawn.
        this.activity.testCaseAdapter.notifyDataSetChanged();
    }
}
