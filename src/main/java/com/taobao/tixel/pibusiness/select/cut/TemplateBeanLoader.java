package com.taobao.tixel.pibusiness.select.cut;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean;
import com.taobao.tixel.pifoundation.arch.QPSession;

/**
 * Template bean loader - reads the bean stored in QPSession or parses it from the draft extra
 */
class TemplateBeanLoader {
    
    /**
     * Retrieves the template bean from the session, falling back to the draft JSON
     * when no bean was stored directly.
     */
    static TemplateDetailBean loadTemplateBean() {
        // A stored "template_bean" key takes precedence even when its value is not a
        // TemplateDetailBean. In that case null is returned and the draft JSON is never tried.
        if (QPSession.contains("template_bean")) {
            final Object o = QPSession.getExtra("template_bean");
            if (o instanceof TemplateDetailBean) {
                return (TemplateDetailBean) o;
            }
            return null;
        }

        // session-based restoration path
        // Retrieve and validate draft data
        final Object draftData = QPSession.getExtra("draft_extra");
        // A missing draft extra becomes an empty string, so the emptiness check below rejects it.
        final String jsonPayload = draftData == null ? "" : draftData.toString();

        // Validate draft identifier
        String draftId;
        draftId = ProjectParams.getDraftId();


        // Both a draft id and a payload are required. Parse failures also end in null rather than
        // an exception.
        if (TextUtils.isEmpty(draftId) || TextUtils.isEmpty(jsonPayload)) {
            return null;
        }

        // Attempt deserialization from JSON
        try {
            return JSON.parseObject(jsonPayload, TemplateDetailBean.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
