/*
 * Runnable that rebuilds the presenter's settings data and pushes it into the settings view
 * obtained through a static accessor.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

final class SettingsUpdateTask implements Runnable {
    final ShootHighPresenter activity;

    SettingsUpdateTask(ShootHighPresenter activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ShootHighPresenter.getSettingsView(this.activity).setSettingsData(this.activity.createSettingsData());
    }
}
