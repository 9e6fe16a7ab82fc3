/*
 * Fixed string keys for passing parameters, read through getters on one shared instance. The keys
 * are private static fields, and this class has no setter for them, so each getter always returns
 * the same literal.
 */
package com.taobao.tixel.pibusiness.common.b;

public final class ParamKeys {
    /**
     * The only instance, because the constructor below is private.
     */
    public static final ParamKeys instance = new ParamKeys();

    /**
     * The key fields are static, so every reference to the shared instance reads the same value
     * for each key.
     */
    private static String changeRecordModeKey = "change_record_mode";

    private static String hideCreatorTabKey = "hide_creator_tab";

    private static String showCreatorTabKey = "show_creator_tab";

    private static String hideImagePreviewKey = "hide_image_preview";

    private static String hideVideoPreviewKey = "hide_video_preview";

    private static String showTemplateRecommendBannerKey = "show_template_recommend_banner";

    private static String albumSelectMediaKey = "album_select_media";

    private static String localParamsKey = "local_params";

    private static String imageListKey = "image_list";

    private static String recommendTemplateKey = "recommend_template";

    private static String recommendTemplateShareIdKey = "recommend_template_share_id";

    /**
     * Private so that instance is the only way to reach the getters.
     */
    private ParamKeys() {
    }


    /**
     * Each getter returns its key unchanged; to add a key, add a private static field and a
     * matching getter in the same pattern.
     */
    public final String getChangeRecordModeKey() {
        return changeRecordModeKey;
    }

    public final String getHideCreatorTabKey() {
        return hideCreatorTabKey;
    }

    public final String getShowCreatorTabKey() {
        return showCreatorTabKey;
    }

    public final String getHideImagePreviewKey() {
        return hideImagePreviewKey;
    }

    public final String getHideVideoPreviewKey() {
        return hideVideoPreviewKey;
    }

    public final String getShowTemplateRecommendBannerKey() {
        return showTemplateRecommendBannerKey;
    }

    public final String getAlbumSelectMediaKey() {
        return albumSelectMediaKey;
    }

    public final String getLocalParamsKey() {
        return localParamsKey;
    }

    public final String getImageListKey() {
        return imageListKey;
    }

    public final String getRecommendTemplateKey() {
        return recommendTemplateKey;
    }

    public final String getRecommendTemplateShareIdKey() {
        return recommendTemplateShareIdKey;
    }
}
