package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * A music category (type) of the music library; type tells plain categories from collections
 * and the sticky entry.
 */
public class MusicCategoryBean implements Serializable {

    public int id;

    public String type;

    public String name;

    public String logoUrl;
}
