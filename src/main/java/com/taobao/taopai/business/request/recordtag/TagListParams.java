package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;

/**
 * Parameters of the recording tag request; it takes none.
 */
public class TagListParams implements Serializable {
}
