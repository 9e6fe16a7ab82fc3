/*
 * Maps protocol bytes to CacheModule instances, creating each on first request: 1 gets
 * ProtocolOneCacheModule and 2 gets FileCacheModule. Any other byte logs a warning and returns
 * null.
 */
package com.efs.sdk.base.core.cache;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class ModuleRegistry {
    
    private ConcurrentHashMap<Byte, CacheModule> moduleMap = new ConcurrentHashMap<>();
    
    @Nullable
    CacheModule getModule(byte protocol) {
        // Concurrent first calls may each build a module, but putIfAbsent keeps only the first,
        // and get returns that one to every caller.
        if (!moduleMap.containsKey(protocol)) {
            switch (protocol) {
                case 1:
                    moduleMap.putIfAbsent(protocol, new ProtocolOneCacheModule());
                    break;
                case 2:
                    moduleMap.putIfAbsent(protocol, new FileCacheModule());
                    break;
                default:
                    Logger.w("efs.cache", "Cache module not support protocol " + protocol);
                    break;
            }
        }
        return moduleMap.get(protocol);
    }
}
