/*
 * Describes one downloadable patch: its URL, version, MD5 and size, plus the list of items it
 * contains. That list is set after construction and may stay null.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class PatchInfo {
    private final String patchUrl;
    private final int patchVersion;
    private final String md5;
    private final long size;
    private List<PatchItem> items;

    public PatchInfo(String patchUrl, int patchVersion, String md5, long size) {
        this.patchUrl = patchUrl;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public List<PatchItem> getItems() {
        return items;
    }

    public void setItems(List<PatchItem> items) {
        this.items = items;
    }

    /**
     * Linear scan that returns the first item whose name equals the argument, or null when the
     * list is unset or nothing matches.
     */
    public PatchItem getItem(String name) {
        if (items != null) {
            for (PatchItem item : items) {
                if (item.name().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public long size() {
        return size;
    }

    public String url() {
        return patchUrl;
    }
}
