/*
 * Implements RegistryBackend and does nothing: getConfig returns null to its callers, and observer
 * and listener registrations and removals are discarded.
 */
package com.taobao.tixel.magicwand.base;

import com.taobao.listener.Config2;
import com.taobao.listener.Observer;
import com.taobao.listener.RegistryBackend;
import com.taobao.listener.Tag;

public final class NoOpListener implements RegistryBackend {

    @Override
    public Config2 getConfig() {
        return null;
    }

    @Override
    public void addObserver(Observer observer) {

    }

    @Override
    public void addListener(Tag tag) {

    }

    @Override
    public void removeListener(Tag tag) {

    }
}
