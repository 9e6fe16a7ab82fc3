package com.taobao.tixel.magicwand.business.edit;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.material.bean.MaterialDetail;

import java.io.Serializable;

/**
 * 素材参数的基类
 */
@Keep
public class BaseData implements Serializable {

    /**片段id*/
    @JSONField(name = "clipId")
    public String mClipId;

    /**素材本地地址*/
    @JSONField(name = "material_local_path")
    public String mMaterialPath;

    /**素材详情*/
    @JSONField(name = "material_detail")
    public MaterialDetail mMaterialDetail;

    /**数据类型，默认为0*/
    public transient int mType = 0;

    /**数据是否加载中*/
    public transient boolean mIsLoading;

    /**是否收藏*/
    public transient boolean mIsCollect;

    /**是否在使用中*/
    public transient boolean mIsCurValue;
}
