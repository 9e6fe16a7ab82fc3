package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;

/**
 * A recording tag of the material record page: what the clip to record should show.
 */
public class TagInfo implements Serializable {
    public String id;
    /** The text shown for the tag. */
    public String desc;
}
