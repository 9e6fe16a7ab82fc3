package com.brinoro.core;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory class for creating and managing Uploader instances.
 */
public class UploaderFactory {
    
    /**
     * One Uploader per instance type. Entries are never removed, so each instance lives as long as
     * the class.
     */
    private static final ConcurrentHashMap<Integer, Uploader> instances = new ConcurrentHashMap<>();
    
    /**
     * Get the default Uploader instance.
     *
     * @return The default Uploader instance
     */
    public static Uploader getDefaultInstance() {
        // Instance type 0 is the default instance.
        return getInstance(0);
    }
    
    /**
     * Get an Uploader instance for the specified type.
     * Initializes it with the components from UploaderUtils if not already initialized.
     *
     * @param instanceType The instance type
     * @return The Uploader instance for the specified type
     */
    public static Uploader getInstance(int instanceType) {
        // First check without locking
        Uploader existing = instances.get(instanceType);
        // Lock-free fast path. While the instance is still uninitialized, each call retries
        // initialize, because components may have been registered since the last try.
        if (existing != null) {
            if (!existing.isInitialized()) {
                UploaderComponents components = UploaderUtils.getComponents(instanceType);
                if (components != null) {
                    existing.initialize(UploaderUtils.getContext(), components);
                }
            }
            return existing;
        }
        
        // The class lock serializes creation, so at most one instance is stored per type.
        synchronized (UploaderFactory.class) {
            // Double-check after acquiring lock
            existing = instances.get(instanceType);
            if (existing != null) {
                if (!existing.isInitialized()) {
                    UploaderComponents components = UploaderUtils.getComponents(instanceType);
                    if (components != null) {
                        existing.initialize(UploaderUtils.getContext(), components);
                    }
                }
                return existing;
            }
            
            // Create new instance if none exists yet
            Uploader newUploader;
            
            try {
                // Load UploaderManager via reflection
                Class<?> clazz = Class.forName("com.brinoro.implement.UploaderManager");
                // Looks up the constructor that takes the instance type. setAccessible allows it
                // to be non-public.
                Constructor<?> constructor = clazz.getDeclaredConstructor(int.class);
                constructor.setAccessible(true);
                newUploader = (Uploader) constructor.newInstance(instanceType);
            } catch (Throwable e) {
                // Any failure, including a missing class, becomes an unchecked exception. Nothing
                // is stored, so a later call tries again.
                throw new RuntimeException("<aus> UploaderCreator " + e.toString());
            }
            
            // Stored before initialization. If no components exist yet, the instance stays
            // uninitialized until a later getInstance call supplies them.
            instances.put(instanceType, newUploader);
            
            if (!newUploader.isInitialized()) {
                UploaderComponents components = UploaderUtils.getComponents(instanceType);
                if (components != null) {
                    newUploader.initialize(UploaderUtils.getContext(), components);
                }
            }
            
            return newUploader;
        }
    }
    
}
