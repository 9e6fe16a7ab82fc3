package com.tmall.wireless.disguiser.main;

import android.os.AsyncTask;

/** Registers this device with the mock server off the main thread and shows the outcome on the screen. */
class RegisterRequestTask extends AsyncTask<Void, Void, String> {
    final RegisterActivity activity;

    RegisterRequestTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return activity.fetchRegisterResponse();
    }

    /** The server answers "[]" when the registration failed (or could not be sent). */
    @Override
    protected void onPostExecute(String response) {
        boolean ok = response != null && !"[]".equals(response);
        if (ok) {
            DisguiserConfig.setActive(true);
        }
        activity.textView.setText(ok ? "注册成功" : "注册失败");
    }
}
