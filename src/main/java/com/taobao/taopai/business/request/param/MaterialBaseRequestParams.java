package com.taobao.taopai.business.request.param;

import android.text.TextUtils;

/**
 * Normalises the parameters of the newer material requests.
 */
public class MaterialBaseRequestParams {

    private static final String DEFAULT_BIZ_PARAM = "default";

    /**
     * The newer requests know no "all channels" template (-1); any negative id means none (0).
     */
    public static long adjustTemplateId(long templateId) {
        return templateId < 0 ? 0 : templateId;
    }

    /**
     * An unset biz line or scene is sent as "default".
     */
    public static String adjustBizParam(String bizParam) {
        return TextUtils.isEmpty(bizParam) ? DEFAULT_BIZ_PARAM : bizParam;
    }
}
