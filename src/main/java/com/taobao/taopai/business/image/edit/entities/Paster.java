package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

/**
 * One sticker of the image editor's sticker panel: its picture and the material it comes from.
 */
public class Paster implements Serializable {

    private String imgUrl;
    private String resourceUrl;

    /** The sticker's picture. */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** The sticker's material package. */
    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
