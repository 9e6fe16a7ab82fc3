package com.taobao.tixel.magicwand.device;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Runs the program on a device whose system serves the app's bound services, for every run: the tests and the start
 * command (named in META-INF/services). A bind of a service that the manifest declares creates the service once and
 * hands its onBind answer to the connection (Robolectric's real bound services); without it, a connection gets no
 * binder. Set for every run, since the program keeps a binding for the rest of its process (the upload center's),
 * which lives on from one test to the next.
 */
public class BoundServices implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        System.setProperty("robolectric.bindRealServices", "true");
    }
}
