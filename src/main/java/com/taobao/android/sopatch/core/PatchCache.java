/*
 * Process-wide registry mapping each library file name to the PatchSet that should serve it.
 * addPatch indexes a set under every file name it contains, getPatch looks one up, and clear
 * empties the registry. Every access locks the map, so these calls can come from different
 * threads.
 */
package com.taobao.android.sopatch.core;

import android.text.TextUtils;

import com.taobao.android.sopatch.model.PatchSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PatchCache {

    private final Map<String, PatchSet> map = new HashMap<>();

    /**
     * The holder idiom delays building the singleton until getInstance first runs and relies on
     * class initialization for thread safety.
     */
    private static class Holder {
        private static final PatchCache instance = new PatchCache();
    }

    private PatchCache() {

    }

    public static PatchCache getInstance() {
        return Holder.instance;
    }

    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }

    /* keeps, per file name, the patch set with the highest patch version */
    public void addPatch(PatchSet patchSet){
        if (patchSet != null) {
            synchronized (map) {
                Set<String> names = patchSet.getFiles().keySet();
                for (String name : names) {
                    PatchSet cached = map.get(name);
                    if (cached != null) {
                        // Because the test is >=, an equal version replaces the cached set: with 3
                        // cached, an incoming 3 is stored and an incoming 2 is ignored. One set
                        // can end up stored under several names.
                        if (patchSet.getPatchVersion() >= cached.getPatchVersion()) {
                            map.put(name, patchSet);
                        }
                    }else{
                        map.put(name, patchSet);
                    }
                }
            }
        }
    }

    public PatchSet getPatch(String name) {
        // A null or empty name returns null without taking the lock.
        if (!TextUtils.isEmpty(name)) {
            synchronized (map) {
                PatchSet patchSet = map.get(name);
                return patchSet;
            }
        }
        return null;
    }
}
