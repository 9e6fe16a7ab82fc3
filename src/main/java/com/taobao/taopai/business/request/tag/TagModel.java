package com.taobao.taopai.business.request.tag;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the tag request: the recommended tags and the input hint.
 */
public class TagModel implements Serializable {
    public List<AnchorTextDO> anchorTextDOList;
    public List<AnchorTipDO> anchorTipDOList;

    public static class AnchorTextDO implements Serializable {
        public String text;
    }

    public static class AnchorTipDO implements Serializable {
        public String tip;
    }
}
