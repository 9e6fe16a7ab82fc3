/*
 * Parameters for fetching the detail of one material or template by tid and version. The
 * constructor sets only bizLine and tid, so version stays 0 unless the public field is assigned.
 */
package com.taobao.taopai.material.request.materialdetail;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.Objects;

/**
 * 拉取素材/模板详情参数
 */
public class MaterialDetailParams extends BaseMaterialParams{

    /**
     * 当前素材/模板 id
     */
    public int tid;

    /**
     * 拉取详情的版本号
     */
    public int version;

    public MaterialDetailParams(String bizLine, int tid) {
        this.bizLine = bizLine;
        this.tid = tid;
    }

    public int getTid() {
        return tid;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || MaterialDetailParams.class != o.getClass())
            return false;
        MaterialDetailParams params = (MaterialDetailParams)o;
        // Equality and hashCode use tid and version only, ignoring bizLine and the other base
        // fields.
        return getTid() == params.getTid() &&
                getVersion() == params.getVersion();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTid(), getVersion());
    }

}
