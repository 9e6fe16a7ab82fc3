/*
 * Shared fields for project records, mapped by fastjson's JSONField names so JSON uses keys like
 * id and title rather than the m-prefixed field names.
 */
package com.taobao.tixel.magicwand.business.main.me.draft;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class BaseProjectBean {

    @JSONField(name = "id")
    public String mId;

    @JSONField(name = "sourcePath")
    public String mSourcePath;

    @JSONField(name = "title")
    public String mTitle;

    @JSONField(name = "duration")
    public long mDuration;

    @JSONField(name = "lastModifyTime")
    public long mLastModifyTime;

    @JSONField(name = "type")
    public int mType;
}
