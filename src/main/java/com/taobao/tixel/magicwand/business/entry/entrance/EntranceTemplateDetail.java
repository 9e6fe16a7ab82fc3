/*
 * Route to a template detail page. It requires digit-only "template_group_id" and "tid" values,
 * stores the topics from "extern" and the template id in a newly begun Session, and resolves the
 * template type and ratio from the group id before navigating.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;

import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.hashtag.Topic;
import com.taobao.tixel.magicwand.business.hashtag.TopicParser;
import com.taobao.tixel.magicwand.business.main.MainTemplateRatioHelper;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

import java.util.List;
import java.util.Map;

public class EntranceTemplateDetail extends BaseEntrance {

    @Override
    boolean checkParams(Map<String, String> params) {
        return checkDigit(params, "template_group_id") && checkDigit(params, "tid");
    }

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        String extern = params.get("extern");
        List<Topic> topics = TopicParser.parse(extern);
        Session.begin();
        Session.setTopics(topics);

        // checkParams has already confirmed that both values are digit strings; a value too large
        // for an int still throws here, and gotoEntrance catches it as false.
        int tid = Integer.parseInt(params.get("tid"));
        int template_group_id = Integer.parseInt(params.get("template_group_id"));

        // The template id and topics are written before the type and ratio check, so a false
        // return still leaves them in the Session.
        Session.setTemplateId(tid);

        int templateType = MainTemplateRatioHelper.getTemplateTypeByGroupId(template_group_id);
        int ratio = MainTemplateRatioHelper.getRatioByGroupId(template_group_id);

        // A type of 0 or a ratio of -1 from the helper ends the route with false and no
        // navigation.
        if (templateType == 0 || ratio == -1) {
            return false;
        }

        NavigateHelper.toFollowTemplateDetail(context, templateType, ratio, tid);
        return true;
    }
}
