package com.taobao.taopai2.material.business.materialdetail;

import java.io.Serializable;

/**
 * One material as the material service returns it.
 */
public class MaterialDetailBean implements Serializable {

    public int tid;

    public String name;

    public String logoUrl;

    public String resourceUrl;

    public int version;

    public int materialType;

    public String extend;

    public long modifiedTime;
}
