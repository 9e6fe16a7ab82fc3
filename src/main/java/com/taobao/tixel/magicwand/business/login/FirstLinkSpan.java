/*
 * Clickable span for the first agreement range set by BundleManager; a tap opens a fixed agreement
 * page in the app's web view through Navigator.
 */
package com.taobao.tixel.magicwand.business.login;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

final class FirstLinkSpan extends BundleManager.OptionDialogListener {

    final private Context context;

    FirstLinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openWebView(context, "https://legal.example/terms/agreement-1.html");
    }
}
