/*
 * Route to a template list for a group and category, both of which must be digit-only.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

import java.util.Map;

public class EntranceTemplateList extends BaseEntrance {

    @Override
    boolean checkParams(Map<String, String> params) {
        return checkDigit(params, "template_group_id") && checkDigit(params, "category_id");
    }

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        // Parse failures here, such as a digit string too large for an int, return false directly
        // instead of reaching gotoEntrance's catch.
        try {
            String templateGroupId = params.get("template_group_id");
            int id = Integer.parseInt(templateGroupId);

            String categoryId = params.get("category_id");
            int tag = Integer.parseInt(categoryId);

            NavigateHelper.toTemplateList(context, id, tag);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
