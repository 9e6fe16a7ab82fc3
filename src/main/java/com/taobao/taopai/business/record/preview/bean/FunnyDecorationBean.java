package com.taobao.taopai.business.record.preview.bean;

import java.io.Serializable;

/**
 * One sticker of a funny material: its id and folder inside the material.
 */
public class FunnyDecorationBean implements Serializable {
    public String resourceId;
    public String resourcePath;
}
