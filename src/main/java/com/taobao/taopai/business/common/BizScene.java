/*
 * String constants naming business scenes, kept in an interface so each one is a public static
 * final String. The values are case-sensitive (for example "iHome"). AI_GUANG_JIE and
 * V_TB_AIGUANGJIE_BIZ_SCENE hold the same text, so an equality check against either one matches
 * the same scene. PREFIX_UNIPUBLISH ends with an underscore, unlike the other values.
 */
package com.taobao.taopai.business.common;

public interface BizScene {

    String BIZ_SENCE_DEFAULT = "default";

    String ANDROID_TEST = "android_test";

    String BIZ_SENCE_PICASSO_SHOOTME = "picasso_shootme";

    String BIZ_SENCE_PICASSO_CUT = "picasso_cut";

    String BIZ_SENCE_IFASHION = "ifashion";

    String BIZ_SCENE_IHOME = "iHome";

    String QN_ICBU = "qnIcbu";

    String TB_IMAGINE = "tbImage";

    String BIZ_SCENE_PISSARRO = "pissarro";

    String AC_FACE = "acface";

    String AI_GUANG_JIE = "aiguangjie";

    String V_TB_AIGUANGJIE_BIZ_SCENE = "aiguangjie";

    String V_TB_RATE_BIZ_SCENE = "rate";

    String V_TB_SOCIAL_BIZ_SCENE = "social";

    //北淘消息
    String V_TB_MESSAGE_BC = "tb_message_bc";

    //北淘消息
    String V_TB_MESSAGE_CC = "tb_message_cc";

    String BIZ_SCENE_MATERIAL_PREVIEW = "material_preview";

    //千牛商品详情发布
    String BIZ_SCENE_QN_DETAIL = "qnItem";
    //千牛发微淘
    String BIZ_SCENE_QN_WEITAO = "qnWeitao";

    //千牛店铺相册
    String BIZ_SCENE_QN_SHOP_ALBUM = "qnShopAlbum";

    //千牛店铺素材
    String BIZ_SCENE_QN_MATERIAL = "qnMaterial";

    //洋葱
    String BIZ_SCENE_ONION = "tbonion";

    //洋葱菜鸟晒图场景
    String BIZ_SCENE_ONION_RATE = "tbonion_rate";

    //洋葱试衣间场景
    String BIZ_SCENE_ONION_FITTING_ROOM = "tbonion_fitting_room";

    //全链路发布
    String PREFIX_UNIPUBLISH = "unipublish_";

}
