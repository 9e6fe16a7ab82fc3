/*
 * Replays the owner's stored state onto it. Each key of getMaterialStates is passed to
 * addMaterial, then each getEnvVars pair is passed to setEnvVar.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

import java.util.Iterator;

@kotlin.Metadata
final class MaterialLoadTask implements java.lang.Runnable {
    final RecordCameraController owner;

    MaterialLoadTask(RecordCameraController cameraController) {
        super();
        this.owner = cameraController;
    }

    @Override
    public final void run() {

        Iterator iterator = this.owner.getMaterialStates().entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry states = (java.util.Map.Entry) iterator.next();
            this.owner.addMaterial((String) states.getKey());
        }
        // All materials are added before any environment variable is set. Keys and values must be
        // Strings, or the casts throw.
        iterator = this.owner.getEnvVars().entrySet().iterator();
        while (iterator.hasNext()) {
            java.util.Map.Entry vars = (java.util.Map.Entry) iterator.next();
            this.owner.setEnvVar((String) vars.getKey(), (String) vars.getValue());
        }
        return;
    }
}
