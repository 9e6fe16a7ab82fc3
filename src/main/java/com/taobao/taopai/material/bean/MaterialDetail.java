/*
 * Serializable bean with one getter and setter per field. Identity rests on tid alone: equals and
 * hashCode ignore name, version, URLs and every other field. So two details with the same tid but
 * different versions or resource URLs count as one entry in a HashSet or as one key in a HashMap.
 */
package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * One material (filter, sticker, music, template ...) as the material center lists it.
 * Two details are equal when their tid is.
 */
public class MaterialDetail implements Serializable {

    private int tid;

    private String name;

    private String logoUrl;

    private String resourceUrl;

    private int version;

    private int materialType;

    private String extend;

    private long modifiedTime;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test returns false for null. It lets a MaterialResource, which extends
        // this class, equal a plain MaterialDetail with the same tid.
        if (!(o instanceof MaterialDetail)) return false;
        return tid == ((MaterialDetail) o).tid;
    }

    @Override
    public int hashCode() {
        // The tid itself is the hash, consistent with equals; for example, tid 42 hashes to 42.
        return tid;
    }
}
