/*
 * Parameters for fetching the source file of a material or template, identified by material type,
 * version, tid and url. getFileName derives a name from the url when none has been set.
 */
package com.taobao.taopai.material.request.materialfile;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.Objects;

/**
 * 拉取素材/模板原始文件参数
 */
public class MaterialFileParams extends BaseMaterialParams{

    /**
     * 素材类型 参数
     */
    public int materialType;

    /**
     * 版本号
     */
    public int version;

    /**
     * 模板tid
     */
    public String tid;

    /**
     * 资源路径
     */
    public String url;

    public MaterialFileParams(int materialType, int version, String tid, String url) {
        this.materialType = materialType;
        this.version = version;
        this.tid = tid;
        this.url = url;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getVersion() {
        return version;
    }

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    /** Display name of the file; set by the caller, else the last path segment of the url. */
    public String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        // A name that was set wins; with no name set and a null url, the result is null.
        if (fileName != null || url == null) {
            return fileName;
        }
        String path = url;
        // Drops any query string before taking the last path segment, so url a/b/clip.zip?v=2
        // gives path a/b/clip.zip and name clip.zip.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // With no slash, lastIndexOf returns -1 and the whole path is returned; a trailing slash
        // yields an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || MaterialFileParams.class != o.getClass())
            return false;
        MaterialFileParams params = (MaterialFileParams)o;
        // fileName is not compared, and tid and url go through Objects.equals, so two null values
        // count as equal.
        return getMaterialType() == params.getMaterialType() &&
                getVersion() == params.getVersion() &&
                Objects.equals(getTid(), params.getTid()) &&
                Objects.equals(getUrl(), params.getUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMaterialType(), getVersion(), getTid(), getUrl());
    }

}
