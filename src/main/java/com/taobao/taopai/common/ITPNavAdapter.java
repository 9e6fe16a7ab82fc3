/*
 * Offers page navigation in two forms: one-shot openPage and openPageForResult calls, and a
 * chained builder whose modifiers each return an ITPNavAdapter so calls can be strung together
 * before start(url). getIntent and start(context, intent, requestCode) work with an explicit
 * Intent instead of a url.
 */
package com.taobao.taopai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Opens pages by url. The builder form is navigation(context), then putExtra, addFlags,
 * withFragment and forResult as wanted, then start(url).
 */
public interface ITPNavAdapter {

    void openPage(Context context, String url);

    void openH5Page(Context context, String url);

    void openPageForResult(Activity activity, String url, int requestCode);

    void openPageForResult(Activity activity, String url, Bundle extras, int requestCode);

    void openPageForResult(Activity activity, Fragment fragment, String url, int requestCode);

    ITPNavAdapter navigation(Context context);

    ITPNavAdapter putExtra(Bundle bundle);

    ITPNavAdapter addFlags(int flags);

    ITPNavAdapter withFragment(Fragment fragment);

    ITPNavAdapter forResult(int requestCode);

    void start(String url);

    Intent getIntent();

    void start(Context context, Intent intent, int requestCode);
}
