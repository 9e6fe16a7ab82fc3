package com.taobao.taopai.business.record.preview.bean;

import java.io.Serializable;

/**
 * The filter of a funny material: its id and folder inside the material.
 */
public class FunnyFilterBean implements Serializable {
    public String resourceId;
    public String resourcePath;
}
