/*
 * Receives bus-handler registrations over the binder and stores each in PushRouter under its bus
 * name, wrapped in a BusPushForwarder. A later registration for the same bus replaces the earlier
 * one.
 */
package com.uc.push.bus;

import com.uc.push.router.PushRouter;

class BusPushBinderStub extends BusPushBinder.Stub {

    final BusPushTransformService service;

    BusPushBinderStub(BusPushTransformService service) {
        this.service = service;
    }

    @Override
    public void registerBusHandler(final String bus, final BusPushHandler busHandler) {
        PushRouter.getInstance().registerHandler(bus, new BusPushForwarder(this, busHandler));
    }
}
