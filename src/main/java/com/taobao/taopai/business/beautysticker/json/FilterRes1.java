package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * One filter of the filter list: where it comes from (zipUrl, logo) and, once unpacked, where it
 * lies (dirPath, dir).
 */
public class FilterRes1 implements Serializable {

    public int id;

    public String tid;

    public String name;

    public String logo;

    /** local icon when the filter has no logo url */
    public int drawableId;

    public String zipUrl;

    public String dirPath;

    public transient File dir;

    /** position in the filter list */
    public int position;

    public int filterIndex;

    /** 1 once the filter is ready to use */
    public int status;

    public boolean choosed;
}
