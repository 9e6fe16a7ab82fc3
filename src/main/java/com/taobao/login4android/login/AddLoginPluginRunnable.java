/*
 * Defers a call to the controller's addLoginPlugin so that it runs on whichever thread executes
 * this runnable.
 */
package com.taobao.login4android.login;

class AddLoginPluginRunnable implements Runnable {
    final LoginController controller;

    AddLoginPluginRunnable(LoginController loginController) {
        this.controller = loginController;
    }

    public void run() {
        this.controller.addLoginPlugin();
    }
}
