/*
 * Holds the payload of the response for more shoot-cut videos: a list of LiveBean items and a Page
 * value. fastjson fills the fields named "result" and "page" after building the object through its
 * no-argument constructor. Both fields stay null until parsing or a setter assigns them.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine.request;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class ShootCutMoreVideoResponseData implements Serializable {
    @JSONField(
            name = "result"
    )
    private List<? extends LiveBean> result;
    @JSONField(
            name = "page"
    )
    private Page page;

    /**
     * fastjson uses this empty constructor to create the instance before it fills the annotated
     * fields.
     */
    @JSONCreator
    public ShootCutMoreVideoResponseData() {
    }

    /**
     * The stored list is declared with a wildcard. Casting it to List<LiveBean> still lets callers
     * read every element as a LiveBean. This returns null when no "result" was parsed or set.
     */
    public final List<LiveBean> getResult() {
        return (List<LiveBean>)this.result;
    }

    public final void setResult(List<? extends LiveBean> result) {
        this.result = result;
    }

    public final Page getPage() {
        return this.page;
    }

    public final void setPage(Page page) {
        this.page = page;
    }
}
