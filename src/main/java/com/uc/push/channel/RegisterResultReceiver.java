/*
 * Runs once when OPPO registration succeeds. It marks the channel as having a result, clears the
 * first-registration flag and may apply the stored push enable state.
 */
package com.uc.push.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.log.Logger;
import com.uc.log.PrefsHelper;

class RegisterResultReceiver extends BroadcastReceiver {

    final OppoPushChannel channel;

    RegisterResultReceiver(OppoPushChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onReceive(Context contxt, Intent intent) {
        // Unregistering itself first means a repeated broadcast is not handled again by this
        // instance.
        contxt.unregisterReceiver(this);
        Logger.info("OppoPush", "register result ");
        channel.registerResultReceived = true;
        // The flag is read before being cleared, so only the first successful registration ever
        // sees true.
        boolean isFirst = PrefsHelper.getBoolean("is_oppo_push_first_register", true);
        PrefsHelper.putBoolean("is_oppo_push_first_register", false);
        // When no value has been saved, push counts as enabled.
        boolean isEnable = PrefsHelper.getBoolean("is_oppo_push_enable", true);
        // The stored enable state is applied only on the first registration or when forced
        if (isFirst || channel.forceApply) {
            channel.setPushEnabled(isEnable);
        }
    }
}
