/*
 * Clickable span for the second agreement range set by BundleManager; a tap opens a fixed
 * agreement page in the app's web view through Navigator.
 */
package com.taobao.tixel.magicwand.business.login;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

final class SecondLinkSpan extends BundleManager.OptionDialogListener {

    final private Context context;

    SecondLinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Navigator.openWebView(context, "https://legal.example/terms/agreement-2.html");
    }
}
