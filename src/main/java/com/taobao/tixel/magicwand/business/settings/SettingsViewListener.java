/*
 * Callbacks from SettingsView for its buttons, and for a settings row, which is identified by its
 * key.
 */
package com.taobao.tixel.magicwand.business.settings;

interface SettingsViewListener {

    public void onLogin();

    public void onRegister();

    public void onSwitchAccount();

    public void onBack();

    public void onItemClick(String key);
}
