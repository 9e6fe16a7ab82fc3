/*
 * Starts each screen of the app from one place. Each static method builds an intent (or a router
 * or URL call), attaches the extras that screen reads, and starts it. Some methods hand data over
 * through Session instead of extras, and set it before starting. Methods that use
 * startActivityForResult cast the Context to Activity, so the result comes back to that activity's
 * onActivityResult under a fixed request code. Record screens are opened by URL with query
 * parameters through Nav.forResult(5).
 */
package com.taobao.tixel.magicwand.common.navigate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.cut.singlecut.VideoCutActivity;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.cut.CutVideoEditActivity;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.edit.music.ExtractAudioSelectVideoActivity;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickActivity;
import com.taobao.tixel.magicwand.business.export.VideoExportActivity;
import com.taobao.tixel.magicwand.business.fullscreen.FullScreenActivity;
import com.taobao.tixel.magicwand.business.main.MainActivity;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.preview.image.ImagePreviewActivity;
import com.taobao.tixel.magicwand.business.preview.livevideo.LivePreviewActivity;
import com.taobao.tixel.magicwand.business.preview.localvideo.VideoPreviewActivity;
import com.taobao.tixel.magicwand.business.publish.notpermission.NotPermissionActivity;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.SelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.cut.CutSelectMediaActivity;
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateMediaSelectActivity;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.single.SingleSelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.speech.SpeechVideoPickActivity;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.settings.DevelopConfigActivity;
import com.taobao.tixel.magicwand.business.settings.FeedBackActivity;
import com.taobao.tixel.magicwand.business.settings.SettingsActivity;
import com.taobao.tixel.magicwand.business.settings.WebViewActivity;
import com.taobao.tixel.magicwand.business.shoot.ShootActivity;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorMainActivity;
import com.taobao.tixel.magicwand.business.speecheditor.newguide.SpeechEditorNewGuideActivity;
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorActivity;
import com.taobao.tixel.magicwand.business.templatedetail.TaopaiTemplateRatioHelper;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideActivity;
import com.taobao.tixel.magicwand.business.videodetail.VideoDetailActivity;
import com.taobao.tixel.magicwand.business.videoedit.VideoCropActivity;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.utils.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 页面导航工具类
 */

public class NavigateHelper {

    public static void toMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** Opens the main screen on the tab named (MainPresenter reads "tab"). */
    public static void toMain(Context context, String tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    public static void toOneKeyTemplateMediaSelectActivity(Context context, String scene) {
        Intent intent = new Intent(context, OneKeyTemplateMediaSelectActivity.class);
        intent.putExtra("scene", scene);
        context.startActivity(intent);
    }

    /**
     * Reuses MainActivity and passes the template group id and the category id as two int extras.
     */
    public static void toTemplateList(Context context, int templateGroupId, int categoryId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("template_group_id", templateGroupId);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }

    /**
     * Also opens MainActivity, with tab_index set to TEMPLATE_ME_TAB_INDEX. title carries a string
     * resource id, not the text itself.
     */
    public static void toMine(Context context, int titleResId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_index", TabIndicator.TEMPLATE_ME_TAB_INDEX);
        intent.putExtra("title", titleResId);
        context.startActivity(intent);
    }

    /**
     * scene is 1 here and the file paths go in the intent. The draft overload uses scene 2 and
     * passes no paths.
     */
    public static void toEditorActivity(Context context, List<String> paths) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("scene", 1);
        // The cast means paths must be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
        context.startActivity(intent);
    }

    public static void toEditorActivity(Context context, String draftId) {
        // The draft id goes into Session, not the intent, and is set before the activity starts.
        Session.setDraftId(draftId);
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("scene", 2);
        context.startActivity(intent);
    }

    /**
     * The list travels as a Serializable extra under speech_param. The draft overload below
     * instead sets Session's draft id and sends scene 2.
     */
    public static void toSpeechEditorActivity(Context context, ArrayList<SpeechResultBean> speechResultBeanList) {
        Intent intent = new Intent(context, SpeechEditorMainActivity.class);
        intent.putExtra("speech_param", speechResultBeanList);
        context.startActivity(intent);
    }

    public static void toSpeechEditorActivity(Context context, String draftId) {
        Session.setDraftId(draftId);
        Intent intent = new Intent(context, SpeechEditorMainActivity.class);
        intent.putExtra("scene", 2);
        context.startActivity(intent);
    }

    /**
     * ArrayList is Serializable, so the sentences go through putExtra's Serializable overload next
     * to the int box id.
     */
    public static void toSpeechTextEditorActivity(Context context, int marvelboxId, ArrayList<Sentences> sentenceList) {
        Intent intent = new Intent(context, SpeechTextEditorActivity.class);
        intent.putExtra("marvel_box_id", marvelboxId);
        intent.putExtra("sentences_list", sentenceList);
        context.startActivity(intent);
    }

    public static void toShootOrCutVideoEditActivity(Context context) {
        context.startActivity(new Intent(context, CutVideoEditActivity.class));
    }

    public static void toShootActivity(Context context, TemplateDetailBean templateDetailBean) {
        // The template and its id go into Session rather than the intent. templateDetailBean must
        // be non-null, since mTid is read first.
        Session.setTemplateId(templateDetailBean.mTid);
        Session.putExtra("template", templateDetailBean);
        context.startActivity(new Intent(context, ShootActivity.class));
    }

    /**
     * Draft variant: stores the draft id and its extra string in Session, then opens the same
     * ShootActivity with no intent extras.
     */
    public static void toShootActivity(Context context, String draftId, String draftExt) {
        Session.setDraftId(draftId);
        Session.putExtra("draft_extra", draftExt);
        context.startActivity(new Intent(context, ShootActivity.class));

    }

    /**
     * context must be an Activity. The cut picker's result comes back with request code 2. The
     * template is put into Session before launch, as in toShootActivity.
     */
    public static void toCutChooseMedia(Context context, TemplateDetailBean templateDetailBean) {
        Session.setTemplateId(templateDetailBean.mTid);
        Session.putExtra("template", templateDetailBean);
        Intent intent = new Intent(context, CutSelectMediaActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    public static void toCutChooseMedia(Context context, String draftId, String draftExt) {
        Session.setDraftId(draftId);
        Session.putExtra("draft_extra", draftExt);
        Intent intent = new Intent(context, CutSelectMediaActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Defaults to a config with multi-choose on. The chain ends in the three-argument overload
     * with request code 2.
     */
    public static void toChooseMedia(Context context) {
        SelectConfig selectConfig = new SelectConfig().setSupportMultiChoose(true);
        toChooseMedia(context, selectConfig);

    }

    public static void toChooseMedia(Context context, SelectConfig selectConfig) {
        NavigateHelper.toChooseMedia(context, selectConfig, 2);
    }

    /**
     * Same request code 2 as the other pickers, with no extras; context must be an Activity.
     */
    public static void toChooseBaseEditMedia(Context context) {
        Intent intent = new Intent(context, BaseEditPickActivity.class);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * The whole config goes under media_select_config. requestCode is whatever the caller picked,
     * and comes back in its onActivityResult.
     */
    public static void toChooseMedia(Context context, SelectConfig selectConfig, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra("media_select_config", selectConfig);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void toChooseMediaForSpeechEditor(Context context) {
        context.startActivity(new Intent(context, SpeechVideoPickActivity.class));
    }


    /**
     * Sets media_type to 0 and uses request code 2, like the other pickers.
     */
    public static void toChooseVideo(Context context) {
        Intent intent = new Intent(context, SingleSelectMediaActivity.class);
        intent.putExtra("media_type", 0);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Uses request code 9, so the caller can tell this picker's result apart from the pickers that
     * use code 2.
     */
    public static void toChooseVideoForOneKeyPublish(Context context) {
        Intent intent = new Intent(context, OneKeySelectMediaActivity.class);
        ((Activity) context).startActivityForResult(intent, 9);
    }

    /**
     * Request code 4 marks results from the audio-extraction video picker.
     */
    public static void toExtractAudioSelectVideoActivity(Context context) {
        Intent intent = new Intent(context, ExtractAudioSelectVideoActivity.class);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    /**
     * Three overloads: by shared id to the slide screen, or by a full MaterialDetail or a tid to
     * the detail screen. The last two set Session's template type first.
     */
    public static void toFollowTemplateDetail(Context context, int sharedId) {
        Intent intent = new Intent(context, TemplateSlideActivity.class);
        intent.putExtra("shared_id", sharedId);
        context.startActivity(intent);
    }

    public static void toFollowTemplateDetail(Context context, int templateGroupId, MaterialDetail materialDetail) {
        Session.setTemplateType(templateGroupId);
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra("material_detail", materialDetail);
        context.startActivity(intent);
    }

    public static void toFollowTemplateDetail(Context context, int templateGroupId, int type, int tid) {
        Session.setTemplateType(templateGroupId);
        // Only the tid overload also stores type as Session's ratio. The detail screen then
        // receives just the id, under material_detail_id.
        Session.setRatio(type);
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra("material_detail_id", tid);
        context.startActivity(intent);
    }

    /**
     * needSee is sent as is_select_media. The video and image previews share the media_info key
     * but carry different bean types.
     */
    public static void toVideoPreview(Activity activity, boolean needSee, LocalVideoBean localVideoBean, int requestCode) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("media_info", localVideoBean);
        intent.putExtra("is_select_media", needSee);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toLivePreview(Activity activity, LiveBean liveBean, int requestCode) {
        Intent intent = new Intent(activity, LivePreviewActivity.class);
        // The cast picks putExtra's Parcelable overload, so liveBean must be Parcelable at
        // runtime.
        intent.putExtra("media_info", (Parcelable) liveBean);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toImagePreview(Activity activity, LocalImageBean localImageBean, boolean needSee, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("media_info", localImageBean);
        intent.putExtra("is_select_media", needSee);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds enter params and a VideoInfo from the picked bean, then opens VideoCutActivity for a
     * result with request code 6. context must be an Activity.
     */
    public static void toSimpleCutActivity(Context context, LocalVideoBean localVideoBean) {
        TaopaiParams enterParam = new TaopaiParams();
        enterParam.bizScene = "picasso_cut";
        enterParam.enableCutTouch = true;

        //构造裁剪所需要的参数
        VideoInfo videoInfo = new VideoInfo(localVideoBean.mediaPath);
        // Duration, id, width and height are copied one to one from the bean. For example, a 1080
        // by 1920 bean gives a 1080 by 1920 VideoInfo. The path was passed to the constructor.
        videoInfo.setDuration(localVideoBean.duration);
        videoInfo.videoId = localVideoBean.id;
        videoInfo.setWidth(localVideoBean.width);
        videoInfo.setHeight(localVideoBean.height);
        Intent intent = new Intent(context, VideoCutActivity.class);
        intent.putExtra("taopai_clip_local_video_info", videoInfo);
        intent.putExtra("taopai_enter_param", enterParam);
        ((Activity) context).startActivityForResult(intent, 6);
    }

    /**
     * Goes through the TPControllerInstance router to the music page URL instead of an Intent,
     * passing the bundle with musicId and "musicChoose".
     */
    public static void toMusicListActivity(Activity activity, int musicId) {
        TaopaiParams enterParam = new TaopaiParams();
        enterParam.bizScene = "qinpai";
        enterParam.bizLine = "video_plus";
        Bundle bundle = new Bundle();
        bundle.putSerializable("taopai_enter_param", enterParam);
        enterParam.uri = PageUrlConstants.SELECT_MUSIC_PAGE_URL;
        TPControllerInstance.getInstance(activity).nextTo(
            PageUrlConstants.SELECT_MUSIC_PAGE_URL, bundle,
            musicId, "musicChoose");
    }

    /**
     * The request code comes from the caller, unlike most launchers here, which use fixed codes.
     */
    public static void toWholeVideoCropActivity(Context context, SubVideoBean subVideoBean, int cropRequestCode) {
        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra("video_edit_data", subVideoBean);
        ((Activity) context).startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Opens the recorder by URL through Nav with forResult(5). Only biz_scene is added as a
     * parameter, joined to the URL by UrlHelper.getAbsoluteUrl.
     */
    public static void toFreeRecordActivity(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("biz_scene", "picasso_cut");
        String url = "http://h5.m.taobao.com/taopai/tpdefault.html?"
            + "scene=only_record&theme_style=theme_gf&media_type=video|photo"
            + "&show_video_pick=0&record_music_entry_off=1&preset_record_aspect=0";

        Nav.from(context).forResult(5)
            .toUri(UrlHelper.getAbsoluteUrl(url, params));
    }

    /**
     * Same Nav call and result code 5 as the free recorder, with the ratio first converted by
     * TaopaiTemplateRatioHelper.covert.
     */
    public static void toRecordActivity(Context context, int ratio, long duration) {
        Map<String, String> params = new HashMap<>();

        // Duration goes in twice as a decimal string. For example, 15000 makes both
        // sub_capture_duration and sub_capture_show_duration "15000". back_camera is "1".
        params.put("sub_capture_duration", String.valueOf(duration));
        params.put("sub_capture_show_duration", String.valueOf(duration));
        params.put("back_camera", String.valueOf(1));
        params.put("min_import_duration", "0");
        params.put("biz_scene", "picasso_cut");
        // The converted ratio ends the base URL as preset_record_aspect. The follow variant also
        // passes it as course_video_ratio.
        String url = "http://h5.m.taobao.com/taopai/tpdefault.html?"
            + "scene=picasso&media_type=video|photo&theme_style=theme_gf&record_music_entry_off=1&preset_record_aspect="
            + (TaopaiTemplateRatioHelper.covert(ratio));
        Nav.from(context).forResult(5)
            .toUri(UrlHelper.getAbsoluteUrl(url, params));
    }

    /**
     * Same as toRecordActivity, plus the course video URL and ratio, and with biz_scene set to
     * picasso_shootme instead of picasso_cut.
     */
    public static void toFollowRecordActivity(Context context, String courseVideoUrl, int ratio, long duration) {
        Map<String, String> params = new HashMap<>();
        params.put("course_video_url", courseVideoUrl);
        params.put("course_video_ratio", String.valueOf(TaopaiTemplateRatioHelper.covert(ratio)));
        params.put("sub_capture_duration", String.valueOf(duration));
        params.put("sub_capture_show_duration", String.valueOf(duration));
        params.put("back_camera", String.valueOf(1));
        params.put("min_import_duration", "0");
        params.put("biz_scene", "picasso_shootme");
        String url = "http://h5.m.taobao.com/taopai/tpdefault.html?"
            + "scene=picasso&media_type=video|photo&theme_style=theme_gf&record_music_entry_off=1&preset_record_aspect="
            + (TaopaiTemplateRatioHelper.covert(ratio));
        Nav.from(context).forResult(5)
            .toUri(UrlHelper.getAbsoluteUrl(url, params));

    }

    public static void toVideoDetailActivity(Context context, String path) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("media_path", path);
        context.startActivity(intent);
    }

    public static void toSettingsActivity(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * Title and url are plain string extras. The one-argument overload below passes an empty
     * title.
     */
    public static void toWebviewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void toWebViewActivity(Context context, String url) {
        toWebviewActivity(context, "", url);
    }

    /**
     * Same title and url extras as the web view launcher, sent to FeedBackActivity instead.
     */
    public static void toFeedBackActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void toDevelopConfigActivity(Context context) {
        context.startActivity(new Intent(context, DevelopConfigActivity.class));
    }

    /**
     * Delegates with publishType -1. For example, toExportActivity(ctx, 7) sends marvel_box_id 7
     * and publish_type -1, with request code 1.
     */
    public static void toExportActivity(Context context, int marvelboxId) {
        toExportActivity(context, marvelboxId, -1);
    }

    public static void toExportActivity(Context context, int marvelboxId, int publishType) {
        Intent intent = new Intent(context, VideoExportActivity.class);
        intent.putExtra("marvel_box_id", marvelboxId);
        intent.putExtra("publish_type", publishType);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * media_path is a fixed remote video URL here, not a local file path as in
     * toVideoDetailActivity.
     */
    public static void toSpeechEditorNewGuide(Context context) {
        Intent intent = new Intent(context, SpeechEditorNewGuideActivity.class);
        intent.putExtra("media_path", "https://gw.alicdn.com/bao/uploaded/LB1bvyQ7UY1gK0jSZFMXXaWcVXa.mp4");
        context.startActivity(intent);
    }

    public static void toNotPermissionActivity(Context context) {
        context.startActivity(new Intent(context, NotPermissionActivity.class));
    }

    /**
     * Sends the box id and the current position, a long, under position.
     */
    public static void toFullScreenActivity(Context context, int marvelboxId, long currentPos) {
        Intent intent = new Intent(context, FullScreenActivity.class);
        intent.putExtra("marvel_box_id", marvelboxId);
        intent.putExtra("position", currentPos);
        // context must be an Activity. overridePendingTransition(0, 0) right after the start turns
        // off the enter and exit animations.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

}
