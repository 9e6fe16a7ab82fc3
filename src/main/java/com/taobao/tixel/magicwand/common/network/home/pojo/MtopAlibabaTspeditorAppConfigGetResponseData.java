/*
 * Holds the config payload as three sections, each mapped from its JSON key by @JSONField. The
 * nested @Keep classes describe each section's title and its list of items, which carry picture
 * URLs and integer fields.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaTspeditorAppConfigGetResponseData implements IMTOPDataObject {
    /**
     * 爆款
     */
    @JSONField(name = "jianbaokuan")
    public MakeExplosionPart makeExplosionPart;

    /**
     * 跟我拍
     */
    @JSONField(name = "genwopai")
    public ShootWithMePart shootWithMePart;

    /**
     * 活动
     */
    @JSONField(name = "activity")
    public OperatePart operatePart;

    /**
     * 爆款模版
     */
    @Keep
    public static class MakeExplosionPart {
        /**
         * MakeExplosionPart and ShootWithMePart have the same shape: one title plus a list of
         * TemplateItem entries.
         */
        public String title;
        public List<TemplateItem> itemList;
    }

    /**
     * 跟我拍
     */
    @Keep
    public static class ShootWithMePart {
        public String title;
        public List<TemplateItem> itemList;
    }

    /**
     * 运营活动入口
     */
    @Keep
    public static class OperatePart {
        /**
         * Unlike the two template sections, this one has a main title and a sub title, and it
         * lists OperateItem entries instead of TemplateItem.
         */
        public String mainTitle;
        public String subTitle;
        public List<OperateItem> itemList;
    }

    /**
     * 模版项
     */
    @Keep
    public static class TemplateItem {
        /**
         * 封面url
         */
        public String picUrl;
        /**
         * 标题
         */
        public String title;
        /**
         * 分类id
         */
        public int catId;
        /**
         * 封面宽
         */
        public int width;
        /**
         * 封面高
         */
        public int height;


    }

    /**
     * 活动模版项
     */
    @Keep
    public static class OperateItem {
        /**
         * type and tid are primitive ints, so they stay 0 when the JSON does not set them.
         */
        public int type;
        public String picUrl;
        public String title;
        public int tid;
    }
}
