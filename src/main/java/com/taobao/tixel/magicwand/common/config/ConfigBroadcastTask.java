/*
 * Runnable that announces an update to a config namespace. It sends an in-process
 * LocalBroadcastManager broadcast with action "action.orange.update", and the namespace goes in
 * the "name" extra. Receivers registered for that action in this app can then reload whatever they
 * read from that namespace.
 */
package com.taobao.tixel.magicwand.common.config;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

class ConfigBroadcastTask implements Runnable {
    final ConfigListener owner;
    final String configName;

    ConfigBroadcastTask(final ConfigListener owner, final String configName) {
        this.owner = owner;
        this.configName = configName;
    }

    @Override
    public void run() {
        final Intent intent = new Intent("action.orange.update");
        intent.putExtra("name", this.configName);
        LocalBroadcastManager.getInstance(
                MagicWandApplication.getContext()).sendBroadcast(intent);
    }
}
