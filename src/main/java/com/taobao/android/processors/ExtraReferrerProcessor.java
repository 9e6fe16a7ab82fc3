/*
 * Stamps each navigation intent with a "referrer" extra saying where it came from. From an
 * Activity, the referrer is the launching intent's data URI. Without a data URI, it is that intent
 * flattened by toUri(0), cut down to just its component when one is set. From any other context it
 * is the package name. process returns true on every path.
 */
package com.taobao.android.processors;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ExtraReferrerProcessor implements com.taobao.android.nav.e {

    @Override
    public String name() {
        return "ExtraReferrerProcessor";
    }

    @Override
    public boolean skip() {
        return false;
    }

    @Override
    public boolean process(Intent intent, com.taobao.android.nav.d callback) {
        String referrer;
        Context context = callback.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent contextIntent = activity.getIntent();
            // An Activity without an intent leaves the extra unset but still lets navigation go
            // on.
            if(contextIntent == null) {
                return true;
            }
            Uri uri = contextIntent.getData();
            if (uri != null) {
                referrer = uri.toString();
            }
            else {
                Intent ni;
                ComponentName componentName = contextIntent.getComponent();
                if (componentName != null) {
                    // A fresh intent with only the component drops action, flags and extras from
                    // the serialized form, giving something like "#Intent;component=pkg/cls;end".
                    ni = new Intent().setComponent(componentName);
                } else {
                    ni = contextIntent;
                }
                referrer = ni.toUri(0);
            }
        }
        else {
            // For a non-Activity context, such as an Application, only the package name is
            // recorded.
            referrer = context.getPackageName();
        }
        intent.putExtra("referrer", referrer);
        return true;
    }

}
