package com.taobao.taopai.business.music.stat;

import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Map;

/**
 * Builds the event properties that describe a music category.
 */
public class MusicStatHelper {

    public static Map<String, String> getCategoryExtra(MusicCategoryBean bean) {
        Map<String, String> map = new TPUTUtil.CommonMap<>();
        if (bean != null) {
            map.put("category_id", String.valueOf(bean.id));
            map.put("category_name", bean.name);
            map.put("category_type", bean.type);
        }
        return map;
    }
}
