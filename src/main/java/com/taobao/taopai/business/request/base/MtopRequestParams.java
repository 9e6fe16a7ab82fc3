package com.taobao.taopai.business.request.base;

import java.util.Map;

/**
 * Request parameters that decide themselves which data fields are sent.
 */
public interface MtopRequestParams {

    Map<String, String> toMap();
}
