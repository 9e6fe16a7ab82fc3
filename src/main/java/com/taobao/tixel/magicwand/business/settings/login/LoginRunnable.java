/*
 * Shared singleton Runnable that starts SSO login through SsoLoginHelper with the helper's shared
 * object.
 */
package com.taobao.tixel.magicwand.business.settings.login;

import kotlin.Metadata;

@Metadata
final class LoginRunnable implements Runnable {
    public static final LoginRunnable INSTANCE = new LoginRunnable();

    @Override
    public final void run() {
        SsoLoginHelper.loginWithSso(SsoLoginHelper.shared);
    }
}
