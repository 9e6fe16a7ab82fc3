package com.taobao.taopai.business.request.kfc;

import java.io.Serializable;

/**
 * Answer of the subtitle check: whether the text may be used, and the tip to show when not.
 */
public class KfcModel implements Serializable {
    public boolean valid;
    public String resultTip;
}
