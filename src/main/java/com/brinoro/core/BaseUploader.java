package com.brinoro.core;

/**
 * Base InstanceSettings implementation that reads the app key and domain
 * from the UploaderConfig for its environment and instance type.
 */
public abstract class BaseUploader implements InstanceSettings {
    private final int instanceType;
    
    /**
     * The instance type is fixed for the lifetime of this object.
     */
    public BaseUploader(int instanceType) {
        this.instanceType = instanceType;
    }
    

    /**
     * Get config object for this environment and instance type.
     *
     * @return UploaderConfig object
     */
    public UploaderConfig getConfig() {
        // Looked up on every call with no caching, so the result follows the current environment
        // and the current UploaderUtils configuration.
        return UploaderUtils.getConfig(getEnvironment(), getInstanceType());
    }
    
    /**
     * Get appKey from config.
     *
     * @return applicationKey
     */
    @Override
    @Deprecated
    public final String getAppKey() {
        // Final, so subclasses choose a config only through getEnvironment.
        return getConfig().appKey;
    }
    
    /**
     * Get domain from config.
     *
     * @return applicationDomain
     */
    @Override
    @Deprecated
    public final String getDomain() {
        return getConfig().host;
    }
    
    @Override
    @Deprecated
    public abstract int getEnvironment();

    @Override
    public final int getInstanceType() {
        return instanceType;
    }
}
