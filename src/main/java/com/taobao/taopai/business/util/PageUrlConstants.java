/*
 * Holds one page address per screen named by each field, for recording, editing, picking and
 * publishing flows, plus a method that chooses the image-edit page. Every field is public static
 * and not final, so none is a compile-time constant. Readers therefore see the value current at
 * use time, and any code can reassign it. Some names share a value, so changing one does not
 * change its twin.
 */
package com.taobao.taopai.business.util;

import android.content.Context;

public class PageUrlConstants {

    /**
     * Like FLAT_ALBUM, FLAT_RECORD and UNIPUBLISH_WEEX_GOODS, this uses the https scheme, while
     * most entries here use plain http.
     */
    public static String RELATED_GOODS = "https://h5.m.taobao.com/ugc_vision/qn/related_goods.html";

    public static String LAUNCHER_PAGE_URL = "http://h5.m.taobao.com/taopai/tpdefault.html";

    public static String TEMPLATE_PAGE_URL = "http://h5.m.taobao.com/taopai/qn_template.html";

    public static String TEMPLATE_DETAIL_PAGE_URL = "http://h5.m.taobao.com/taopai/qn_template_detail.html";

    public static String VIDEO_RECORD_PAGE_URL = "http://h5.m.taobao.com/taopai/record.html";

    public static String PICK_VIDEO_PAGE_URL = "http://h5.m.taobao.com/taopai/select.html";

    public static String EDIT_PAGE_URL = "http://h5.m.taobao.com/taopai/videoedit.html";

    public static String VIDEO_CLIP_PAGE_URL = "http://h5.m.taobao.com/taopai/clip.html";

    /**
     * SELECT_MUSIC_URL and SELECT_MUSIC_PAGE_URL hold different values despite the similar names,
     * so swapping them leads to a different page.
     */
    public static String SELECT_MUSIC_URL = "http://h5.m.taobao.com/taopai/select_music.html";

    public static String SELECT_MUSIC_PAGE_URL = "http://h5.m.taobao.com/taopai/music.html";

    public static String SUB_MUSIC_PAGE_URL = "http://h5.m.taobao.com/taopai/select_sub_music.html";

    public static String OTHER_MUSIC_PAGE_URL = "http://h5.m.taobao.com/taopai/other_music.html";

    public static String TEST_OUTPUT_URL = "http://h5.m.taobao.com/taopai/test_output.html";

    public static String SHARE_BIND_GOODS_PAGE_URL = "http://h5.m.taobao.com/taopai/bind_goods.html";

    public static String SHARE_VIDEO_COVER_PAGE_URL = "http://h5.m.taobao.com/taopai/share_video_cover_new.html";

    public static String SHARE_VIDEO_TAG_PAGE_URL = "http://h5.m.taobao.com/taopai/share_video_tags.html";

    public static String SHARE_LINk_LOCATION_PAGE_URL = "http://h5.m.taobao.com/taopai/share_link_loaction.html";

    public static String IMAGE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/image_preview.html";

    public static String LIVE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/live_preview.html";

    public static String SOCIAL_VIDEO_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/social_preview.html";
    /**
     * The refactor variant holds its own value, separate from SOCIAL_VIDEO_PREVIEW_PAGE_URL;
     * callers pick one explicitly.
     */
    public static String SOCIAL_VIDEO_PREVIEW_PAGE_REFACTOR_URL = "http://h5.m.taobao.com/taopai/social_preview_refactor.html";

    public static String IMAGE_EDIT_OLD_PAGE_URL = "http://h5.m.taobao.com/taopai/imageedit.html";

    /**
     * Differs from both IMAGE_EDIT_OLD_PAGE_URL and IMAGE_EDIT_PAGE_URL, which hold the same text.
     */
    public static String IMAGE_EDIT_NEW_PAGE_URL = "http://h5.m.taobao.com/taopai/new_imageedit.html";

    /**
     * Same literal as IMAGE_EDIT_OLD_PAGE_URL. Java interns string literals, so both fields start
     * out pointing at one String object until either is reassigned.
     */
    public static String IMAGE_EDIT_PAGE_URL = "http://h5.m.taobao.com/taopai/imageedit.html";

    public static String IMAGE_CLIP_PAGE_URL = "http://h5.m.taobao.com/taopai/imageClip.html";

    public static String POST_PHOTO_PAGE_URL = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";

    /**
     * The V1, plain and refactor record pages each hold a distinct value; selecting among them is
     * left to callers.
     */
    public static String SOCIAL_VIDEO_RECORD_PAGE_URL_V1 = "http://h5.m.taobao.com/taopai/socialrecordv1.html";

    public static String SOCIAL_VIDEO_RECORD_PAGE_URL = "http://h5.m.taobao.com/taopai/socialrecord.html";

    public static String SOCIAL_VIDEO_RECORD_REFACTOR_PAGE_URL = "http://h5.m.taobao.com/taopai/socialrecord_refactor.html";

    public static String SOCIAL_VIDEO_LIVE_PREVIEW_PAGE_URL = "http://h5.m.taobao.com/taopai/social_live_preview.html";

    public static String QN_HOME_OLD = "http://h5.m.taobao.com/taopai/home_old.html";

    public static String LOCATION_COMPONENT_SEARCH_ADDRESS = "http://m.taobao.com/awp/mtb/location_component_searchaddress.htm";

    public static String VIDEO_TP_RECORD_PAGE_URL = "http://h5.m.taobao.com/taopai/tprecord.html";

    public static String SMART_RECOMMEND_PAGE_URL = "http://h5.m.taobao.com/taopai/smart_recommend.html";

    public static String GOODS_LIST_PAGE_URL = "http://h5.m.taobao.com/taopai/goodslist.html";

    public static String IMAGE_GALLERY_PAGE_URL = "http://h5.m.taobao.com/taopai/image_gallery.html";

    public static String MERGE_VIDEO_PAGE_URL = "http://h5.m.taobao.com/taopai/merge_video.html";

    public static String MERGE_VIDEO_CUT_URL = "http://h5.m.taobao.com/taopai/video_cut.html";

    public static String DRAFT_PAGE_URL = "http://h5.m.taobao.com/taopai/draftlist.html";

    public static String TEMPLATE_LOCAL = "http://h5.m.taobao.com/ugc_vision/qn/mediapick.html";

    /**
     * Same literal as TEMPLATE_LOCAL, so both names lead to one page unless one field is
     * reassigned.
     */
    public static String TEMPLATE_LOCAL_SINGLE = "http://h5.m.taobao.com/ugc_vision/qn/mediapick.html";

    public static String TEMPLATE_EDIT = "http://h5.m.taobao.com/ugc_vision/qn/template_editor.html";

    public static String FLAT_ALBUM = "https://h5.m.taobao.com/umi/album.html";

    public static String FLAT_RECORD = "https://h5.m.taobao.com/umi/flat_record.html";

    public static String DEGRADE_RECORD_VIDEO_URL = "http://h5.m.taobao.com/taopai/degraderecord.html";

    public static String DEGRADE_VIDEO_EDIT_URL = "http://h5.m.taobao.com/taopai/degradevideoedit.html";

    public static String DEGRADE_IMAGE_EDIT_URL = "http://h5.m.taobao.com/taopai/degradeimageedit.html";

    public static String UNIPUBLISH_WEEX_GOODS = "https://h5.m.taobao.com/umi/goods_tag_select.html";

    public static String UNIPUBLISH_PUZZLE = "http://h5.m.taobao.com/unipublish/puzzle.html";

    public static String getImageEditPage(String referenceImgPath, Context context) {
        // Reads IMAGE_EDIT_OLD_PAGE_URL at call time, so reassigning that field changes what this
        // method returns.
        return IMAGE_EDIT_OLD_PAGE_URL;
    }

    private static String IMAGE_REFACTOR_LIST_DEFAULT = "[\"ifashion|100\",\"tbonion|100\"]";

    /** The Q&A picker of the record page (TPQNAActivity). */
    public static String QNA_PAGE_URL = "http://h5.m.taobao.com/taopai/qna.html";

    /** The upload manager (UploadManagerActivity). */
    public static String UPLOAD_MANAGER_PAGE_URL = "http://h5.m.taobao.com/taopai/upload_manager.html";
}
