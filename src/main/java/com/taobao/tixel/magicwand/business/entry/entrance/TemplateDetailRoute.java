/*
 * Entry route that opens a template detail page from a digits-only tid and an optional template
 * group; the group is mapped to a type and an index.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;

import java.util.Map;

public class TemplateDetailRoute extends EntranceRoute {
    @Override
    boolean checkParams(Map<String, String> params) {
        return isDigitsParam(params, "tid");
    }

    @Override
    boolean route(Context context, Map<String, String> params) {
        // tid passed the digits check, so only an oversized value can throw here.
        // template_group_id is not checked and may throw; execute turns either case into false.
        int templateId = Integer.parseInt(params.get("tid"));
        int groupId;
        if (params.containsKey("template_group_id")) {
            groupId = Integer.parseInt(params.get("template_group_id"));
        } else {
            groupId = 136002;
        }
        ProjectParams.setTemplateId(templateId);
        int type = TemplateRatioUtil.getTemplateType(groupId);
        int index = TemplateRatioUtil.getTemplateIndex(groupId);
        // An unknown group, shown by type 0 or index -1, fails the route after the template id has
        // already been stored.
        if (type == 0 || index == -1) {
            return false;
        } else {
            Navigator.openTemplateDetail(context, type, index, templateId);
        }
        return true;
    }
}
