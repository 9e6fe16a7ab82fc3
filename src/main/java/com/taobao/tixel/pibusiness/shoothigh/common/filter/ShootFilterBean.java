/*
 * Holds a filter for the HD record page: a material detail extended with an id, an intensity that
 * defaults to 1.0, and a path.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter;

import androidx.annotation.Keep;

import com.taobao.taopai.material.bean.MaterialDetail;

import java.util.Objects;

import kotlin.Metadata;

/**
 * @Description: HD录制页Filter Bean
 */
@Metadata
@Keep
public final class ShootFilterBean extends MaterialDetail {
    private int id;

    private float intensity = 1.0f;

    private String path;

    /**
     * Builds a new bean that carries only tid, path, intensity and id; every other inherited field
     * keeps the new instance's defaults.
     */
    public final ShootFilterBean cloneInstance() {
        ShootFilterBean shootFilterBean = new ShootFilterBean();
        shootFilterBean.setTid(getTid());
        shootFilterBean.path = this.path;
        shootFilterBean.intensity = this.intensity;
        shootFilterBean.id = this.id;
        return shootFilterBean;
    }

    public final int getId() {
        return this.id;
    }

    public final float getIntensity() {
        return this.intensity;
    }

    public final String getPath() {
        return this.path;
    }

    /**
     * The hash combines tid, intensity and id but leaves out path, so two beans that differ only
     * in path hash the same.
     */
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{getTid(), Float.valueOf(this.intensity), Integer.valueOf(this.id)});
    }

    public final void setId(int i) {
        this.id = i;
    }

    public final void setIntensity(float f) {
        this.intensity = f;
    }

    public final void setPath(String str) {
        this.path = str;
    }
}
