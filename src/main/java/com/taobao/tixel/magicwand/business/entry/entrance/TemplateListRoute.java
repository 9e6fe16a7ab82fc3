/*
 * Entry route that opens a template list for a digits-only category_id within a template group,
 * which defaults to 136002 when it is not given.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.util.Map;

public class TemplateListRoute extends EntranceRoute {
    @Override
    boolean checkParams(Map<String, String> params) {
        return isDigitsParam(params, "category_id");
    }

    @Override
    boolean route(Context context, Map<String, String> params) {
        try {
            int groupId;
            if (params.containsKey("template_group_id")) {
                groupId = Integer.parseInt(params.get("template_group_id"));
            } else {
                groupId = 136002;
            }
            Navigator.openTemplateList(context,
                    groupId,
                    Integer.parseInt(params.get("category_id")));
        } catch (Exception e) {
            // Any value that fails to parse, such as an oversized id or a non-numeric group, is
            // printed and the route returns false.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
