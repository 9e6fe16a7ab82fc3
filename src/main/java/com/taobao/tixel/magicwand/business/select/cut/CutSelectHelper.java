/*
 * Resolves the template detail for cut selection from the session. A stored "template" object
 * takes priority. Otherwise the "draft_extra" value is parsed as JSON, but only when a draft id
 * exists. A second helper picks the first sub-video that has a selected path.
 */
package com.taobao.tixel.magicwand.business.select.cut;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;

class CutSelectHelper {
    static TemplateDetailBean getTemplateDetailBean() {
        TemplateDetailBean templateDetailBean = null;
        // When the key exists but holds another type, the result is null and the draft branch is
        // not tried.
        if (Session.contains("template")) {
            Object obj = Session.getExtra("template");
            if (obj instanceof TemplateDetailBean) {
                templateDetailBean = (TemplateDetailBean) obj;
            }
        } else {
            Object draftObj = Session.getExtra("draft_extra");
            String str = "";
            if (draftObj == null) {
                str = "";
            } else {
                str = draftObj.toString();
            }
            // Both a draft id and non-empty extra text are required; a parse failure is printed
            // and null is returned.
            if (!TextUtils.isEmpty(Session.draftId()) && !TextUtils.isEmpty(str)) {
                try {
                    templateDetailBean = JSON.parseObject(str, TemplateDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return templateDetailBean;
    }

    /**
     * Returns the first non-empty select path in list order, or "" when the bean is null, the list
     * is empty or no entry has a path.
     */
    static String getFirstSelectPath(TemplateDetailBean detailBean) {
        String path = "";
        if (detailBean != null && !detailBean.mSubVideoList.isEmpty()) {
            for (SubVideoBean videoBean : detailBean.mSubVideoList) {
                if (videoBean != null && !TextUtils.isEmpty(videoBean.mSelectPath)) {
                    path = videoBean.mSelectPath;
                    break;
                }
            }
        }
        return path;
    }
}
