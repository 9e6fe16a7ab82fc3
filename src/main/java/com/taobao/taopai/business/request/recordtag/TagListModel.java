package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The recording tags the server offers.
 */
public class TagListModel implements Serializable {
    public ArrayList<TagInfo> result;
}
