/*
 * Receives the registrations ListenerRegistry forwards and supplies its configuration once
 * installed.
 */
package com.taobao.listener;

public interface RegistryBackend {
    Config2 getConfig();
    void addObserver(Observer observer);
    void addListener(Tag listener);
    void removeListener(Tag listener);
}
