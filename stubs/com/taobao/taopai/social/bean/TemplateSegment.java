// Stand-in for the social record SDK's template segment bean: one segment of a template recording (its clips and merged video).
package com.taobao.taopai.social.bean;

import com.taobao.taopai.clip.TPVideoBean;

import java.io.Serializable;
import java.util.List;

public class TemplateSegment implements Serializable {
    /** The clips recorded or picked for this segment. */
    public List<TPVideoBean> segments;
    /** The segment's clips merged into one file. */
    public String videoMergePath;
}
