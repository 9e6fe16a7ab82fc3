/*
 * Filter material record with a strength and a local file path added, kept from code shrinking so
 * its members stay reachable by name.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter;

import androidx.annotation.Keep;

import com.taobao.taopai.material.bean.MaterialDetail;

import kotlin.Metadata;

@Metadata
@Keep
public final class ShootFilterBean extends MaterialDetail {
    /**
     * Starts at 1.0, full strength, until set.
     */
    private float intensity = 1.0f;
    private String path;

    public final float getIntensity() {
        return this.intensity;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setIntensity(float f) {
        this.intensity = f;
    }

    public final void setPath(String str) {
        this.path = str;
    }

    /**
     * Only tid, path and intensity are copied; every other field inherited from MaterialDetail
     * keeps its default in the copy.
     */
    public final ShootFilterBean clone() {
        ShootFilterBean shootFilterBean = new ShootFilterBean();
        shootFilterBean.setTid(getTid());
        shootFilterBean.path = this.path;
        shootFilterBean.intensity = this.intensity;
        return shootFilterBean;
    }
}
