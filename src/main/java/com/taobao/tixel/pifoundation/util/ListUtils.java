package com.taobao.tixel.pifoundation.util;

import java.util.List;

/**
 * Lists stored as JSON text; see {@link JsonUtils}.
 */
public final class ListUtils {

    public static List<String> fromString(String json) {
        return JsonUtils.parseStringList(json);
    }
}
