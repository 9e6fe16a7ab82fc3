/*
 * Builds the query string and address for a publish page from values set beforehand. The query has
 * three segments: a fixed version, a URL-encoded JSON object holding the video id under "medias",
 * and URL-encoded JSON "params" carrying the topic, template, biz code and encrypted user id. The
 * setters must be called before getUrl or getQueryStr, because both read the fields directly.
 */
package com.taobao.tixel.magicwand.business.publish.guangguang;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;

import java.net.URLEncoder;

class PublishProtocol {
    private LocalVideoBean bean;
    private String topicId;
    private String templateId;
    private String bizCode;
    private String userIdEncrypt;

    public void setBean(LocalVideoBean bean) {
        this.bean = bean;
    }


    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setUserIdEncrypt(String userIdEncrypt) {
        this.userIdEncrypt = userIdEncrypt;
    }

    public String getUrl() {
        // The full query from getQueryStr is appended after the "?" of a fixed page address.
        return "https://market.m.taobao.com/app/cupcake-fe/qinpai-website/guangguangpublisherror.html?" + getQueryStr();
    }

    public String getQueryStr() {
        StringBuilder queryBuilder = new StringBuilder();
        // The segments always come in this order, joined by "&", for example
        // "version=1.0&medias=...&params=...".
        queryBuilder.append(getVersionString())
                .append("&")
                .append(getMediasString())
                .append("&")
                .append(getParamsString());
        return queryBuilder.toString();
    }


    private String getMediasString() {
        StringBuilder builder = new StringBuilder();
        builder.append("medias").append("=");
        // Without a bean the segment is just "medias=" with an empty value, but it is still
        // included.
        if (null != bean) {

            JSONArray jsonDeleteArray = new JSONArray(1);
            JSONObject childJson = new JSONObject();
            childJson.put("id", Long.valueOf(bean.id));
            jsonDeleteArray.add(childJson);

            JSONObject putVideoJSONObject = new JSONObject();
            // Before encoding this serializes as {"video":[{"id":<bean id>}]}.
            putVideoJSONObject.put("video", jsonDeleteArray);

            String json = putVideoJSONObject.toJSONString();
            builder.append(URLEncoder.encode(json));
        }
        return builder.toString();
    }

    private String getParamsString() {
        JSONObject paramsObjects = new JSONObject();
        paramsObjects.put("ref_id", topicId);

        paramsObjects.put("qinpai_template_id", templateId);
        paramsObjects.put("ugc_scene", "QinPai");
        paramsObjects.put("biz_line", "guangguang");
        paramsObjects.put("biz_code", bizCode);
        paramsObjects.put("user_id_encrypt", userIdEncrypt);
        // The JSON text is URL-encoded so that its braces, quotes and commas survive as a single
        // query value.
        return "params=" + URLEncoder.encode(paramsObjects.toJSONString());
    }


    private String getVersionString() {
        String versionStr = "version" + "=" + "1.0";
        return versionStr;
    }

}
