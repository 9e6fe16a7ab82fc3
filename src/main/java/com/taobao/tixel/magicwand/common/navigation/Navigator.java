/*
 * Launches the app's screens from one place. Each method builds an explicit Intent for a target
 * Activity, attaches its arguments as named extras, and starts it either plainly or for a result
 * with a fixed or caller-given request code. Some methods also pass data through process-wide
 * state: ProjectParams gets template, ratio or draft ids and QPSession gets whole objects, and
 * both are set before the launch so the target can read them when it starts. Draft entries first
 * ask for storage permission and launch only inside that callback.
 */
package com.taobao.tixel.magicwand.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.cut.singlecut.VideoCutActivity;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.cut.CutVideoEditActivity;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.edit.music.MusicSelectActivity;
import com.taobao.tixel.magicwand.business.edit.music.ExtractAudioSelectVideoActivity;
import com.taobao.tixel.magicwand.business.edit.reference.ReferenceMediaActivity;
import com.taobao.tixel.magicwand.business.edit.replace.ReplaceSelectMediaActivity;
import com.taobao.tixel.magicwand.business.edit.select.BaseEditPickActivity;
import com.taobao.tixel.magicwand.business.edit.template.EditTemplateBean;
import com.taobao.tixel.magicwand.business.edit.template.preview.EditTemplatePreviewActivity;
import com.taobao.tixel.magicwand.business.export.VideoExportActivity;
import com.taobao.tixel.magicwand.business.fullscreen.FullScreenActivity;
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail.TemplateCollectionDetailActivity;
import com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail.TemplateCollectionDetailBean;
import com.taobao.tixel.magicwand.business.main.me.favorite.top.detail.TopFavoriteDetailActivity;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.CombinePreviewActivity;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateActivity;
import com.taobao.tixel.magicwand.business.onekeytemplate.OneKeyTemplateMediaSelectActivity;
import com.taobao.tixel.magicwand.business.preview.image.ImagePreviewActivity;
import com.taobao.tixel.magicwand.business.preview.livevideo.LivePreviewActivity;
import com.taobao.tixel.magicwand.business.preview.localvideo.VideoPreviewActivity;
import com.taobao.tixel.pibusiness.player.SimplePlayerActivity;
import com.taobao.tixel.magicwand.business.preview.shoot.ShootCutVideoPreviewActivity;
import com.taobao.tixel.magicwand.business.select.base.SelectConfig;
import com.taobao.tixel.magicwand.business.select.base.SelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.cut.CutSelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.onekey.OneKeySelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.single.SingleSelectMediaActivity;
import com.taobao.tixel.magicwand.business.select.speech.SpeechVideoPickActivity;
import com.taobao.tixel.magicwand.business.select.speech.bean.SpeechResultBean;
import com.taobao.tixel.magicwand.business.settings.AppGuideDownloadActivity;
import com.taobao.tixel.magicwand.business.settings.DevelopConfigActivity;
import com.taobao.tixel.magicwand.business.settings.FeedBackActivity;
import com.taobao.tixel.magicwand.business.settings.SettingsActivity;
import com.taobao.tixel.magicwand.business.shoot.ShootActivity;
import com.taobao.tixel.magicwand.business.shootcut.ShootCutRecordActivity;
import com.taobao.tixel.magicwand.business.shoothigh.ShootHighRecordActivity;
import com.taobao.tixel.magicwand.business.shoothigh.preview.ShootHighPreviewActivity;
import com.taobao.tixel.magicwand.business.speecheditor.Sentences;
import com.taobao.tixel.magicwand.business.speecheditor.SpeechEditorMainActivity;
import com.taobao.tixel.magicwand.business.speecheditor.newguide.SpeechEditorNewGuideActivity;
import com.taobao.tixel.magicwand.business.speechtexteditor.SpeechTextEditorActivity;
import com.taobao.tixel.magicwand.business.templatedetail.TemplateDetailActivity;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean;
import com.taobao.tixel.magicwand.business.templatedetail.AspectRatioUtil;
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideActivity;
import com.taobao.tixel.magicwand.business.templateslide.ready.LocalTemplateSlideActivity;
import com.taobao.tixel.magicwand.business.topdetail.GoodTopVideosInfo;
import com.taobao.tixel.magicwand.business.topdetail.TopVideoDetailActivity;
import com.taobao.tixel.magicwand.business.topic.TopicVideoPlayActivity;
import com.taobao.tixel.magicwand.business.videodetail.VideoDetailActivity;
import com.taobao.tixel.magicwand.business.videoedit.VideoCropActivity;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.magicwand.common.utils.UrlUtils;
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverSelectActivity;
import com.taobao.tixel.pibusiness.cover.manual.ManualSelectCoverActivity;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; every member is static, so results and shared data travel only
 * through Intent extras, ProjectParams and QPSession. Any method that calls startActivityForResult
 * or overridePendingTransition casts its Context to Activity, so callers of those must pass an
 * Activity or get a ClassCastException.
 */
public class Navigator {
  /**
   * The box id goes under "marvel_box_id", the same key used by the full-screen, cover-select,
   * export and speech-text-editor launches, so all of them receive it under one key.
   */
  public static void openCutVideoEdit(Context context, int boxId) {
    Intent intent = new Intent(context, CutVideoEditActivity.class);
    intent.putExtra("marvel_box_id", boxId);
    context.startActivity(intent);
  }

  /**
   * Maps a list type to a string resource for its tab title. Only "favorites" and "publications"
   * get their own titles; "works", null, empty and any unknown value fall back to the draft title,
   * so "favorites" gives me_favorite while "foo" gives me_draft.
   */
  public static int getTabTitleRes(String type) {
    // The empty check must come first because switching on a null String throws
    // NullPointerException.
    if (TextUtils.isEmpty(type)) {
      return R.string.me_draft;
    }
    switch (type) {
      case "favorites": {
        return R.string.me_favorite;
      }
      case "publications": {
        return R.string.me_published;
      }
      case "works":
      default: {
        return R.string.me_draft;
      }
    }
  }

  /**
   * The result returns to the calling Activity's onActivityResult under the caller's requestCode.
   */
  public static void openManualSelectCover(Context context, int requestCode) {
    Intent intent = new Intent(context, ManualSelectCoverActivity.class);
    ((Activity) context).startActivityForResult(intent, requestCode);
  }

  /**
   * Only the integer shared id is passed; the slide screen gets nothing else from here.
   */
  public static void openTemplateSlide(Context context, int sharedId) {
    Intent intent = new Intent(context, TemplateSlideActivity.class);
    intent.putExtra("shared_id", sharedId);
    context.startActivity(intent);
  }

  /**
   * Uses the fixed request code 1002, which the caller must match in onActivityResult.
   */
  public static void openCoverSelect(Context context, int boxId) {
    Intent intent = new Intent(context, CoverSelectActivity.class);
    intent.putExtra("marvel_box_id", boxId);
    ((Activity)context).startActivityForResult(intent, 1002);
  }

  /**
   * The same "media_info" and "is_select_media" keys are used by openVideoPreview, so both
   * previews read their arguments the same way.
   */
  public static void openImagePreview(Activity activity, LocalImageBean bean, boolean isSelect, int requestCode){
    Intent intent = new Intent(activity, ImagePreviewActivity.class);
    intent.putExtra("media_info", bean);
    intent.putExtra("is_select_media", isSelect);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The bean is put into QPSession under "media_info" rather than into the Intent, so the preview
   * must read it from that session. The put comes before the launch so the value is already there
   * when the target starts.
   */
  public static void openLivePreview(Activity activity, LiveBean bean, int requestCode){
    QPSession.putExtra("media_info", bean);
    Intent intent = new Intent(activity, LivePreviewActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Builds a TaopaiParams with a fixed scene and line and starts the picker with request code 13.
   */
  public static void openMusicSelect(Activity activity, ArrayList<MusicItemBean> recommendList) {
    TaopaiParams taopaiParams = new TaopaiParams();
    taopaiParams.bizScene = "qinpai";
    taopaiParams.bizLine = "video_plus";
    Intent intent = new Intent(activity, MusicSelectActivity.class);
    intent.putExtra("taopai_enter_param", taopaiParams);
    // With a null list the extra is left out entirely, so the target sees no
    // "recommend_music_list" key rather than a null value.
    if (recommendList != null)
      intent.putExtra("recommend_music_list", recommendList);
    activity.startActivityForResult(intent, 13);
  }

  public static void openVideoPreview(Activity activity, boolean isSelect, LocalVideoBean videoInfo, int requestCode){
    Intent intent = new Intent(activity, VideoPreviewActivity.class);
    intent.putExtra("media_info", videoInfo);
    intent.putExtra("is_select_media", isSelect);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The position is a long, unlike the int position used by openTopicVideoPlay and
   * openLocalTemplateSlide, so the target must read it as a long.
   */
  public static void openFullScreen(Context context, int boxId, long position) {
    Intent intent = new Intent(context, FullScreenActivity.class);
    intent.putExtra("marvel_box_id", boxId);
    intent.putExtra("position", position);
    // overridePendingTransition(0, 0) must follow startActivity directly; it removes the enter and
    // exit animations so the switch appears instant.
    context.startActivity(intent);
    ((Activity)context).overridePendingTransition(0,0);
  }

  /**
   * Passes -1 as from_type, the value that export receives when no source is given.
   */
  public static void openVideoExport(Context context, int boxId, String coverPath, int publishType) {
    openVideoExportWithSource(context, boxId, coverPath,publishType, -1);
  }

  /**
   * Always uses request code 1; the cover path travels under the generic "path" key.
   */
  public static void openVideoExportWithSource(Context context, int boxId, String coverPath, int publishType, int fromType) {
    Intent intent = new Intent(context, VideoExportActivity.class);
    intent.putExtra("marvel_box_id", boxId);
    intent.putExtra("path", coverPath);
    intent.putExtra("publish_type",publishType);
    intent.putExtra("from_type", fromType);
    ((Activity)context).startActivityForResult(intent, 1);
  }

  /**
   * The sentence list must be Serializable or Parcelable to fit putExtra, since it is passed as an
   * ArrayList.
   */
  public static void openSpeechTextEditor(Context context, int boxId, ArrayList<Sentences> sentencesList) {
    Intent intent = new Intent(context, SpeechTextEditorActivity.class);
    intent.putExtra("marvel_box_id", boxId);
    intent.putExtra("sentences_list", sentencesList);
    context.startActivity(intent);
  }

  /**
   * The template bean travels as a single extra under "template_bean", the same key name QPSession
   * uses elsewhere, but here it is in the Intent.
   */
  public static void openEditTemplatePreview(Context context, EditTemplateBean templateBean) {
    Intent intent = new Intent(context, EditTemplatePreviewActivity.class);
    intent.putExtra("template_bean", templateBean);
    context.startActivity(intent);
  }

  public static void openTemplateCollectionDetail(Context context, TemplateCollectionDetailBean template) {
    Intent intent = new Intent(context, TemplateCollectionDetailActivity.class);
    intent.putExtra("template_collections", template);
    context.startActivity(intent);
  }

  /**
   * Uses request code 2, shared with openSingleSelectMedia, openCutSelectMediaWithTemplate,
   * openBaseEditPick and openCutSelectWithDraft. A caller that opens more than one of these must
   * tell their results apart by some other means.
   */
  public static void openSelectMedia(Context context, SelectConfig config) {
    openSelectMediaForResult(context, config, 2);
  }

  public static void openSelectMediaForResult(Context context, SelectConfig config, int requestCode) {
    Intent intent = new Intent(context, SelectMediaActivity.class);
    intent.putExtra("media_select_config", config);
    ((Activity) context).startActivityForResult(intent, requestCode);
  }

  /**
   * Copies path, duration, id, width and height from the local bean into the VideoInfo the cut
   * screen expects, then starts it with request code 6. videoBean is dereferenced at once, so it
   * must not be null.
   */
  public static void openVideoCut(Context context, LocalVideoBean videoBean) {
    TaopaiParams taopaiParams = new TaopaiParams();
    taopaiParams.bizScene = "picasso_cut";
    // Turns on cut touch for this scene only; other TaopaiParams built here leave it unset.
    taopaiParams.enableCutTouch = true;

    VideoInfo videoInfo = new VideoInfo(videoBean.mediaPath);
    videoInfo.setDuration(videoBean.duration);
    videoInfo.videoId = videoBean.id;
    videoInfo.setWidth(videoBean.width);
    videoInfo.setHeight(videoBean.height);

    Intent intent = new Intent(context, VideoCutActivity.class);
    intent.putExtra("taopai_clip_local_video_info",videoInfo);
    intent.putExtra("taopai_enter_param",taopaiParams);
    ((Activity)context).startActivityForResult(intent, 6);
  }

  /**
   * Delegates with replace set to true, so the crop screen is told to offer replacement.
   */
  public static void openVideoCrop(Context context, SubVideoBean subVideoBean, int requestCode) {
    openVideoCropWithReplace(context, subVideoBean, true, requestCode);
  }

  public static void openVideoCropWithReplace(Context context, SubVideoBean subVideoBean, boolean replace, int requestCode) {
    Intent intent = new Intent(context, VideoCropActivity.class);
    intent.putExtra("video_edit_data", subVideoBean);
    intent.putExtra("show_replace", replace);
    ((Activity)context).startActivityForResult(intent, requestCode);
  }

  /**
   * Stores the template id in ProjectParams and the bean in QPSession under "template_bean" before
   * starting, and passes no extras. bean must not be null because mTid is read first.
   */
  public static void openShootWithTemplate(Context context, TemplateDetailBean bean) {
    ProjectParams.setTemplateId(bean.mTid);
    QPSession.putExtra("template_bean", bean);
    context.startActivity(new Intent(context, ShootActivity.class));
  }

  /**
   * The detail screen and the topic player both take GoodTopVideosInfo under "top_videos"; the
   * player also gets a start position.
   */
  public static void openTopVideoDetail(Context context, GoodTopVideosInfo goodTopVideosInfo) {
    Intent intent = new Intent(context, TopVideoDetailActivity.class);
    intent.putExtra("top_videos",goodTopVideosInfo);
    context.startActivity(intent);
  }

  public static void openTopicVideoPlay(Context context, GoodTopVideosInfo goodTopVideosInfo, int position) {
    Intent intent = new Intent(context, TopicVideoPlayActivity.class);
    intent.putExtra("top_videos", goodTopVideosInfo);
    intent.putExtra("position", position);
    context.startActivity(intent);
  }

  /**
   * Takes the topdetail VideoInfo, written out with its package name because the record-model
   * VideoInfo is already imported.
   */
  public static void openTopFavoriteDetail(Context context, com.taobao.tixel.magicwand.business.topdetail.VideoInfo videoInfo) {
    Intent intent = new Intent(context, TopFavoriteDetailActivity.class);
    intent.putExtra("top_videos",videoInfo);
    context.startActivity(intent);
  }

  /**
   * The info is put as a Serializable into a Bundle that is merged into the Intent's extras, so
   * the target reads it under "extra_good_video_info".
   */
  public static void openShootCutVideoPreview(Context context, GoodVideoPreviewInfo goodVideoPreviewInfo) {
    Intent intent = new Intent(context, ShootCutVideoPreviewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("extra_good_video_info", goodVideoPreviewInfo);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  /**
   * Builds a capture URL and hands it to Nav instead of starting an Activity. The ratio passes
   * through AspectRatioUtil.mapOrientation, and duration fills both capture fields, so duration
   * 15000 puts "15000" into "sub_capture_duration" and "sub_capture_show_duration".
   */
  public static void openCoursePicasso(Context context, String url, int ratio, long duration) {
    Map<String, String> params = new HashMap<>();
    params.put("course_video_url", url);
    // mapOrientation is applied twice, once here and once in the base URL, so both places carry
    // the same mapped value.
    params.put("course_video_ratio", String.valueOf(AspectRatioUtil.mapOrientation(ratio)));
    params.put("sub_capture_duration", String.valueOf(duration));
    params.put("sub_capture_show_duration", String.valueOf(duration));
    params.put("back_camera", String.valueOf(1));
    params.put("min_import_duration", "0");
    params.put("biz_scene", "picasso_shootme");
    // The base address already holds fixed query values and ends with the mapped ratio. The map
    // entries are then joined on by UrlUtils.appendQueryParams.
    String mUrl = "http://h5.m.taobao.com/taopai/tpdefault.html?scene=picasso&media_type=video|photo&theme_style=theme_gf&record_music_entry_off=1&preset_record_aspect=" + AspectRatioUtil.mapOrientation(ratio);
    mUrl = UrlUtils.appendQueryParams(mUrl, params);
    Nav.cg(context)
        .eA(5)
        .nG(mUrl);
  }

  /**
   * The current path and the full path list are sent separately with request code 99, so the
   * target can show one item within the whole set.
   */
  public static void openShootHighPreview(Context context, String currentPath, ArrayList<String> paths) {
    Intent intent = new Intent(context, ShootHighPreviewActivity.class);
    intent.putExtra("path", currentPath);
    intent.putExtra("paths", paths);
    ((Activity) context).startActivityForResult(intent, 99);
  }

  /**
   * Speech results travel as an ArrayList extra; the draft path to the same screen in
   * openSpeechEditorDraft uses ProjectParams and scene 2 instead.
   */
  public static void openSpeechEditorMain(Context context, ArrayList<SpeechResultBean> speechParams) {
    Intent intent = new Intent(context, SpeechEditorMainActivity.class);
    intent.putExtra("speech_param", speechParams);
    context.startActivity(intent);
  }

  /**
   * position picks the starting item within selectedList; it is not checked against the list size
   * here.
   */
  public static void openLocalTemplateSlide(Context context, ArrayList<MaterialDetail> selectedList, int position) {
    Intent intent = new Intent(context, LocalTemplateSlideActivity.class);
    intent.putExtra("template_list", selectedList);
    intent.putExtra("position", position);
    context.startActivity(intent);
  }

  /**
   * The editor opens only when PermissionHelper runs the callback, so a denied or pending request
   * opens nothing. context must be an Activity.
   */
  public static void openDraftEdit(Context context, String draftId) {
    Activity activity = (Activity) context;
    PermissionHelper.requestStoragePermission(activity, () -> {
      openDraftEditing(draftId, context);
    });
  }

  /**
   * The draft id is passed through ProjectParams, not the Intent, and scene 2 tells the speech
   * editor to load that draft.
   */
  public static void openSpeechEditorDraft(Context context, String draftId) {
    ProjectParams.setDraftId(draftId);
    Intent intent = new Intent(context, SpeechEditorMainActivity.class);
    intent.putExtra("scene", 2);
    context.startActivity(intent);
  }

  /**
   * Here "scene" carries the String selectNumber, whereas other screens get an int under the same
   * key; each target reads its own type.
   */
  public static void openOneKeyTemplateMediaSelect(Context context, String selectNumber) {
    Intent intent = new Intent(context, OneKeyTemplateMediaSelectActivity.class);
    intent.putExtra("scene", selectNumber);
    context.startActivity(intent);
  }

  public static void openVideoDetail(Context context, String mediaPath) {
    Intent intent = new Intent(context, VideoDetailActivity.class);
    intent.putExtra("media_path", mediaPath);
    context.startActivity(intent);
  }

  /**
   * Delegates with an empty title.
   */
  public static void openWebView(Context context, String url) {
    openWebViewWithTitle(context, "", url);
  }

  /**
   * Opens a plain player with the remote url as its only extra.
   */
  public static void openRemoteVideoPreview(Context context, String url) {
    Intent intent = new Intent(context, SimplePlayerActivity.class);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  /**
   * Returns early on null or empty input. Otherwise it starts an implicit Intent holding only the
   * data Uri, so the system picks the handler. Any exception, such as no Activity matching, is
   * swallowed, and the call then does nothing.
   */
  public static void openUri(Context context, String uriString){
    try {
      if (TextUtils.isEmpty(uriString)) {
        return;
      }
      Intent intent = new Intent();
      intent.setData(Uri.parse(uriString));
      context.startActivity(intent);
    } catch (Exception ignore) {
    }
  }

  /**
   * The main-page entries below all start MainPageActivity and differ only in the "tab" and
   * "sub_tab" extras they set. For example, openMessageSubTab(ctx, "x") gives tab "message" and
   * sub_tab "x".
   */
  public static void openMainPageTab(Context context, String tabName) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", tabName);
    context.startActivity(intent);
  }

  public static void openMessageSubTab(Context context, String subTabName) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", "message");
    intent.putExtra("sub_tab", subTabName);
    context.startActivity(intent);
  }

  public static void openMineSubTab(Context context, String subTabName) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", "mine");
    intent.putExtra("sub_tab", subTabName);
    context.startActivity(intent);
  }

  /**
   * Same permission gating as openDraftEdit, but it ends in scene 3 instead of 2.
   */
  public static void openDraftPreview(Context context, String draftId) {
    Activity activity = (Activity) context;
    PermissionHelper.requestStoragePermission(activity, () -> {
      openDraftPreviewing(draftId, context);
    });
  }

  /**
   * Template id and ratio go into ProjectParams before the launch, and only the material detail id
   * travels as an extra.
   */
  public static void openTemplateDetail(Context context, int templateId, int ratio, int materialDetailId) {
    ProjectParams.setTemplate(templateId);
    ProjectParams.setRatioType(ratio);
    Intent intent = new Intent(context, TemplateDetailActivity.class);
    intent.putExtra("material_detail_id", materialDetailId);
    context.startActivity(intent);
  }

  /**
   * The duration limit is added only when positive. openSingleSelectDefault passes -1, so no
   * "key_limit_duration" extra is sent and the target applies its own default.
   */
  public static void openSingleSelectMedia(Context context, long duration) {
    Intent intent = new Intent(context, SingleSelectMediaActivity.class);
    intent.putExtra("media_type", 0);
    if(duration > 0) {
      intent.putExtra("key_limit_duration", duration);
    }
    ((Activity) context).startActivityForResult(intent, 2);
  }

  /**
   * Same shared-state setup as openShootWithTemplate, then starts selection for result with
   * request code 2. templateData must not be null.
   */
  public static void openCutSelectMediaWithTemplate(Context context, TemplateDetailBean templateData) {
    ProjectParams.setTemplateId(templateData.mTid);
    QPSession.putExtra("template_bean", templateData);
    Intent intent1 = new Intent(context, CutSelectMediaActivity.class);
    ((Activity)context).startActivityForResult(intent1, 2);
  }

  /**
   * The select number goes under "image_result", not "scene" as in openOneKeyTemplateMediaSelect.
   */
  public static void openOneKeyTemplate(Context context, ArrayList<LocalMediaShowBean> selectedList, String selectNumber) {
    Intent intent = new Intent(context, OneKeyTemplateActivity.class);
    intent.putExtra("media_list", selectedList);
    intent.putExtra("image_result", selectNumber);
    context.startActivity(intent);
  }

  /**
   * Unlike openSingleSelectMedia, the duration is always sent, even when zero or negative. Request
   * code is 12.
   */
  public static void openReplaceSelectMedia(Context context, long duration) {
    Intent intent = new Intent(context, ReplaceSelectMediaActivity.class);
    intent.putExtra("key_limit_duration", duration);
    ((Activity)context).startActivityForResult(intent, 12);
  }

  /**
   * paths is cast to ArrayList, so passing another List type throws ClassCastException. Scene 1
   * tells EditorActivity to build from these paths, while scenes 2 and 3 load a draft.
   */
  public static void openEditorWithPaths(Context context, List<String> paths) {
    Intent intent = new Intent(context, EditorActivity.class);
    intent.putExtra("scene", 1);
    intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
    context.startActivity(intent);
  }

  /**
   * Request code 5 is sent both as the "requestCode" extra and as the real request code, so the
   * recorder can tell from its extras that it was started for a result.
   */
  public static void openShootHighRecord(Context context, long maxDuration) {
    Intent intent = new Intent(context, ShootHighRecordActivity.class);
    intent.putExtra("requestCode", 5);
    intent.putExtra("duration", maxDuration);
    ((Activity) context).startActivityForResult(intent, 5);
  }

  public static void openMainPage(Context context) {
    Intent intent = new Intent(context, MainPageActivity.class);
    context.startActivity(intent);
  }

  public static void openJingyingTab(Context context) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", "jingying");
    context.startActivity(intent);
  }

  /**
   * Starts without waiting for a result and sends only scene 1, so neither "requestCode" nor
   * "duration" is present.
   */
  public static void openShootHighRecordScene(Context context) {
    Intent intent = new Intent(context, ShootHighRecordActivity.class);
    intent.putExtra("scene", 1);
    context.startActivity(intent);
  }

  public static void openShootCutRecord(Context context) {
    Intent intent = new Intent(context, ShootCutRecordActivity.class);
    context.startActivity(intent);
  }

  /**
   * The cast means a non-Activity context throws ClassCastException here, even though
   * startActivity is available on Context.
   */
  public static void openCombinePreview(Context context) {
    Intent intent = new Intent(context, CombinePreviewActivity.class);
    ((Activity)context).startActivity(intent);
  }

  /**
   * Opens the cut editor with box id 0.
   */
  public static void openCutEditDefault(Context context) {
    openCutVideoEdit(context, 0);
  }

  public static void openBaseEditPick(Context context) {
    Intent intent = new Intent(context, BaseEditPickActivity.class);
    ((Activity)context).startActivityForResult(intent, 2);
  }

  public static void openSpeechVideoPick(Context context) {
    Intent intent = new Intent(context, SpeechVideoPickActivity.class);
    context.startActivity(intent);
  }

  public static void openSingleSelectDefault(Context context) {
    openSingleSelectMedia(context, -1L);
  }

  /**
   * Request code 9.
   */
  public static void openOneKeySelectMedia(Context context) {
    Intent intent = new Intent(context, OneKeySelectMediaActivity.class);
    ((Activity)context).startActivityForResult(intent, 9);
  }

  /**
   * Request code 14.
   */
  public static void openExtractAudioSelect(Context context) {
    Intent intent = new Intent(context, ExtractAudioSelectVideoActivity.class);
    ((Activity)context).startActivityForResult(intent, 14);
  }

  /**
   * Same as openShootHighRecord without the "duration" extra, so the recorder applies its own
   * limit.
   */
  public static void openShootHighRecordRequest(Context context) {
    Intent intent = new Intent(context, ShootHighRecordActivity.class);
    intent.putExtra("requestCode", 5);
    ((Activity) context).startActivityForResult(intent, 5);
  }

  public static void openSettings(Context context) {
    Intent intent = new Intent(context, SettingsActivity.class);
    context.startActivity(intent);
  }

  public static void openDevelopConfig(Context context) {
    Intent intent = new Intent(context, DevelopConfigActivity.class);
    context.startActivity(intent);
  }

  /**
   * Sends a fixed remote video address as media_path for the guide screen to play.
   */
  public static void openSpeechEditorNewGuide(Context context) {
    Intent intent = new Intent(context, SpeechEditorNewGuideActivity.class);
    intent.putExtra("media_path", "https://gw.alicdn.com/bao/uploaded/LB1bvyQ7UY1gK0jSZFMXXaWcVXa.mp4");
    context.startActivity(intent);
  }

  /**
   * Request code 11.
   */
  public static void openReferenceMedia(Context context) {
    Intent intent = new Intent(context, ReferenceMediaActivity.class);
    ((Activity) context).startActivityForResult(intent, 11);
  }

  /**
   * Opens the system settings page for this app. FLAG_ACTIVITY_NEW_TASK lets it start from a
   * non-Activity Context, and the "package:" Uri built from getPackageName selects this app.
   */
  public static void openAppDetailsSettings(Context context) {
    Intent localIntent = new Intent();
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
    context.startActivity(localIntent);
  }

  /**
   * Sends tab "template_list" with group and category ids; MainPageActivity must read them as
   * ints.
   */
  public static void openTemplateList(Context context, int templateGroupId, int categoryId) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", "template_list");
    intent.putExtra("template_group_id", templateGroupId);
    intent.putExtra("category_id", categoryId);
    context.startActivity(intent);
  }
  
  /**
   * Scene values for EditorActivity in this class are 1 for new paths, 2 for draft editing and 3
   * for draft preview. The draft id must be in ProjectParams before the launch.
   */
  private static void openDraftEditing(String draftId, Context context) {
    ProjectParams.setDraftId(draftId);
    Intent intent = new Intent(context, EditorActivity.class);
    intent.putExtra("scene", 2);
    context.startActivity(intent);
  }

  private static void openDraftPreviewing(String draftId, Context context) {
    ProjectParams.setDraftId(draftId);
    Intent intent = new Intent(context, EditorActivity.class);
    intent.putExtra("scene", 3);
    context.startActivity(intent);
  }

  /**
   * General form of the tab helpers above, where both tab and sub_tab come from the caller.
   */
  public static void openMainPageWithSubTab(Context context, String tab, String title) {
    Intent intent = new Intent(context, MainPageActivity.class);
    intent.putExtra("tab", tab);
    intent.putExtra("sub_tab", title);
    context.startActivity(intent);
  }

  /**
   * Puts the draft id in ProjectParams and the extra data in QPSession under "draft_extra" before
   * the launch; the recorder gets no Intent extras.
   */
  public static void openShootWithDraft(Context context, String draftId, String extraData) {
    ProjectParams.setDraftId(draftId);
    QPSession.putExtra("draft_extra", extraData);
    context.startActivity(new Intent(context, ShootActivity.class));
  }

  /**
   * Same shared-state setup as openShootWithDraft, but starts selection for result with request
   * code 2.
   */
  public static void openCutSelectWithDraft(Context context, String draftId, String extraData) {
    ProjectParams.setDraftId(draftId);
    QPSession.putExtra("draft_extra", extraData);
    Intent intent = new Intent(context, CutSelectMediaActivity.class);
    ((Activity)context).startActivityForResult(intent, 2);
  }

  /**
   * Title and url go under "title" and "url", the same keys openFeedBack uses for its own screen.
   */
  public static void openWebViewWithTitle(Context context, String title, String url) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  public static void openFeedBack(Context context, String title, String url) {
    Intent intent = new Intent(context, FeedBackActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

  /**
   * Any exception during the launch is swallowed, so a failure leaves the user on the current
   * screen with no feedback.
   */
  public static void openAppGuideDownload(Context context, String title, String packageName) {
    try{
      Intent intent = new Intent(context, AppGuideDownloadActivity.class);
      intent.putExtra("title", title);
      intent.putExtra("pkgName", packageName);
      context.startActivity(intent);
    }catch (Exception ignore){

    }
  }
}
