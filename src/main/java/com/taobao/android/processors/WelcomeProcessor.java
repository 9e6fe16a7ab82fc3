/*
 * Adds the CLEAR_TOP and BROUGHT_TO_FRONT flags to intents whose component class is the named
 * Welcome activity, keeping flags already set. process returns true, so every intent continues.
 * Whether the step is skipped comes from Nav.VW().
 */
package com.taobao.android.processors;

import android.content.Intent;

import com.taobao.android.nav.Nav;

public class WelcomeProcessor implements com.taobao.android.nav.e {

    private static boolean isWelcomeActivity(Intent it){
        // The null check comes first because intents addressed only by action or URI have no
        // component.
        return (it.getComponent() != null && "com.taobao.tao.welcome.Welcome".equals(it.getComponent().getClassName()));
    }


    @Override
    public String name() {
        return "WelcomeProcessor";
    }

    @Override
    public boolean skip() {
        return Nav.VW();
    }

    @Override
    public boolean process(Intent intent, com.taobao.android.nav.d callback) {
        if(isWelcomeActivity(intent)) {
            // OR-ing keeps flags already set; for example, NEW_TASK stays on.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        return true;
    }
}
