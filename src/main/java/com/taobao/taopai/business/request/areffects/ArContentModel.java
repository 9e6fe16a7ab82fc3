package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * Answer of the material content request; content is the material description as a JSON string.
 */
public class ArContentModel implements Serializable {
    public String content;
}
