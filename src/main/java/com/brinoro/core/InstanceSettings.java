package com.brinoro.core;

/** Settings of one uploader instance. */
public interface InstanceSettings {
    String getAppKey();

    String getDomain();

    int getEnvironment();

    int getInstanceType();
}
