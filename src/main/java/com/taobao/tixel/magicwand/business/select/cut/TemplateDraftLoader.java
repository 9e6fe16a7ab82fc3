/*
 * Loads the template for cut selection, preferring a bean already in QPSession and otherwise
 * rebuilding one from a draft's JSON.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;

class TemplateDraftLoader {
    static TemplateDetailBean loadTemplateBean() {
        TemplateDetailBean value = null;
        final boolean contains = QPSession.contains("template_bean");
        if (contains) {
            final Object extra = QPSession.getExtra("template_bean");
            // A template_bean entry of another type yields null, with no fallback to the draft.
            if (extra instanceof TemplateDetailBean) {
                value = (TemplateDetailBean) extra;
            }
        } else {
            final Object extra = QPSession.getExtra("draft_extra");
            final String bean = extra == null ? "" : extra.toString();
            // The draft is read only when a draft id is set and draft_extra holds text. A parse
            // failure prints the stack trace and yields null.
            if (!TextUtils.isEmpty(ProjectParams.getDraftId()) && !TextUtils.isEmpty(bean)) {
                try {
                    value = JSON.parseObject(bean, TemplateDetailBean.class);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
