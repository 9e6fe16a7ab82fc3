package com.taobao.tixel.magicwand.business.export.report;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.effect.EffectTypeData;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.magicwand.business.edit.pip.PipClip;
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.business.edit.sticker.animation.StickerAnimationHelper;
import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData;
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationData;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.smartcut.AspectSizeHelper;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.file.StorageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Has no fields and every method is static, so the methods depend only on their arguments, the
 * editor they are given and the static ProjectParams values.
 */
public class ExportReportBuilder {

    // VolumeClip 比较器
    private static int compareByOffset(VolumeClip clip1, VolumeClip clip2) {
        // The difference is a long, so only its sign is used. A positive difference sorts clip1
        // after clip2, so clips come in ascending source start.
        long result = clip1.getSourceStartTimeUs() - clip2.getSourceStartTimeUs();
        // Returning the long difference directly would need a narrowing cast that can lose the
        // sign, so the sign is mapped to -1, 0 or 1; e.g. starts 5000000 and 2000000 give 3000000,
        // so 1 is returned.
        if (result == 0) {
            return 0;
        }
        return result > 0 ? 1 : -1;
    }

    /**
     * 根据模块生成 ReportSection 模板
     *
     * @param isUse        是否使用该模块
     * @param clipEditBean 被改变的内容，不进行这块内容上报可以传null
     * @param param        其他参数
     */
    private static JSONObject buildSection(boolean isUse, List<ClipEditBean> clipEditBean, Map<String, String> param) {

        // "use" is written as the string "1" or "0", not as a JSON boolean, and it is written
        // first, so a param with the key "use" would replace it.
        JSONObject reportSectionJson = new JSONObject();
        reportSectionJson.put("use", isUse ? "1" : "0");

        // Entries are copied one by one into the JSON, so a caller may clear or refill its map
        // after this returns without changing the section.
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                reportSectionJson.put(entry.getKey(), entry.getValue());
            }
        }

        // Without beans the section carries only "use" and the params, which is how the flag-only
        // sections such as scale or pip are shaped.
        if (clipEditBean != null && !clipEditBean.isEmpty()) {
            // The list object itself is stored, so its beans become JSON only when the whole
            // report is serialized.
            reportSectionJson.put("content", clipEditBean);
        }

        return reportSectionJson;
    }

    /**
     * 记录 封面模块 的上报字段
     *
     * @param editor          编辑器对象
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putCover(MarvelBox editor, JSONObject projectJsonData) {
        // Unlike the other helpers, this one nests its sections inside a "cover" object instead of
        // writing them at the top level.
        JSONObject reportSectionCoverJson = new JSONObject();
        reportSectionCoverJson.put("use", CoverProjectUtils.Companion.hasCoverFirstFrame(editor) ? "1" : "0");
        // "use" says whether a first-frame cover exists and is set even without a cover project. The sub-sections
        // below are only added when the cover edit project exists.
        if (CoverProjectUtils.Companion.hasSubProject(editor, "cover_edit")) {
            // 封面的文字特效在 text 的 clip extra 中，封面内的贴纸是 sticker
            List<String> textClipList = editor.editor.getClipIdsInAllTracks("text");
            // A word effect is listed only when the clip extra has both an id and a name; a clip
            // with only one of them adds nothing.
            List<ClipEditBean> stringList = new ArrayList<>();
            for (String clipId : textClipList) {
                // 文字特效
                String qinpaiWordEffectId = editor.editor.getClipExtra(clipId, "qinpai_word_effect_id");
                String qinpaiWordEffectName = editor.editor.getClipExtra(clipId, "qinpai_word_effect_name");
                if (!TextUtils.isEmpty(qinpaiWordEffectId) && !TextUtils.isEmpty(qinpaiWordEffectName)) {
                    ClipEditBean clipEditBean = new ClipEditBean();
                    clipEditBean.mId = qinpaiWordEffectId;
                    clipEditBean.mName = qinpaiWordEffectName;
                    stringList.add(clipEditBean);
                }
            }
            // The flag is true when at least one text clip had an effect; an empty list gives
            // "use":"0" and no "content".
            reportSectionCoverJson.put("word_effect", buildSection(!stringList.isEmpty(), stringList, null));

            // The variable is reused for the sticker clip ids; sticker entries carry only a name.
            textClipList = editor.editor.getClipIdsInAllTracks("sticker");
            List<ClipEditBean> topicList = new ArrayList<>();
            for (String clipId : textClipList) {
                // 贴纸名称
                String qinpaiTopicName = editor.editor.getClipExtra(clipId, "qinpai_clip_name");
                if (!TextUtils.isEmpty(qinpaiTopicName)) {
                    ClipEditBean clipEditBean = new ClipEditBean();
                    clipEditBean.mName = qinpaiTopicName;
                    topicList.add(clipEditBean);
                }
            }
            // This "sticker" sits inside the cover object and is separate from the top-level
            // "sticker" that putStickers writes.
            reportSectionCoverJson.put("sticker", buildSection(!topicList.isEmpty(), topicList, null));

            //设置封面模板
            Pair<String, String> type = CoverProjectUtils.Companion.findSubProject(editor, "cover_template");
            // The first element of the pair is used as the clip id for the template-name lookup.
            if (type != null && !TextUtils.isEmpty(type.getFirst())) {
                String qinpaiTemplateName = editor.editor.getClipExtra(type.getFirst(), "qinpai_cover_template_name");
                if (!TextUtils.isEmpty(qinpaiTemplateName)) {
                    List<ClipEditBean> clipBeanList = new ArrayList<>();
                    ClipEditBean clipEditBean = new ClipEditBean();
                    clipEditBean.mName = qinpaiTemplateName;
                    clipBeanList.add(clipEditBean);
                    // The "template" key is written only when a name is found, while "word_effect"
                    // and "sticker" are always written in this branch.
                    reportSectionCoverJson.put("template", buildSection(!clipBeanList.isEmpty(), clipBeanList, null));
                }
            }
            // flush is called only when the cover edit project exists, after all the reads above.
            editor.editor.flush();
        }
        // "cover" is always written, even when no cover sub-project exists, so a report always
        // holds at least the first-frame flag.
        projectJsonData.put("cover", reportSectionCoverJson);
    }

    /**
     * 记录 文字模块 的上报字段
     *
     * @param editor          编辑器对象
     * @param wordList        文字列表
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putWords(MarvelBox editor, List<WordItem> wordList, JSONObject projectJsonData) {
        // Each list feeds one top-level section of the same name below, and one word item can add
        // entries to several lists.
        List<ClipEditBean> wordJsonList = new ArrayList<>();
        List<ClipEditBean> wordTemplateJsonList = new ArrayList<>();
        List<ClipEditBean> fontJsonList = new ArrayList<>();
        List<ClipEditBean> wordEffectJsonList = new ArrayList<>();
        List<ClipEditBean> animationDataJsonList = new ArrayList<>();

        for (WordItem wordItem : wordList) {
            // 数据类型
            ClipEditBean clipEditBean = new ClipEditBean();
            // Type2 6 goes to word_template with its id and name taken from clip extras; every
            // other type goes to word with its type code kept in mType.
            if (wordItem.getType2() == 6) {
                clipEditBean.mId = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_template_id");
                clipEditBean.mName = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_template_name");
                clipEditBean.mText = wordItem.getText();
                wordTemplateJsonList.add(clipEditBean);
            } else {
                clipEditBean.mType = String.valueOf(wordItem.getType2());
                clipEditBean.mText = wordItem.getText();
                wordJsonList.add(clipEditBean);
            }
            // 设置字体
            String qinpaiFontId = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_font_id");
            String qinpaiFontName = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_font_name");
            // A font entry needs both id and name, as with word effects.
            if (!TextUtils.isEmpty(qinpaiFontId) && !TextUtils.isEmpty(qinpaiFontName)) {
                ClipEditBean wordFontData = new ClipEditBean();
                wordFontData.mId = qinpaiFontId;
                wordFontData.mName = qinpaiFontName;
                fontJsonList.add(wordFontData);
            }
            // 添加文字特效
            String qinpaiWordEffectId = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_effect_id");
            String qinpaiWordEffectName = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_effect_name");
            if (!TextUtils.isEmpty(qinpaiWordEffectId) && !TextUtils.isEmpty(qinpaiWordEffectName)) {
                ClipEditBean wordEffectData = new ClipEditBean();
                wordEffectData.mId = qinpaiWordEffectId;
                wordEffectData.mName = qinpaiWordEffectName;
                wordEffectJsonList.add(wordEffectData);
            }
            // 添加动画
            String qinpaiWordAnimation = wordItem.getClipId();
            // The index is also used for getResKeys() and getTypeKeys(). Both arrays must be at
            // least as long as getClassifyTypes().
            for (int index = 0; index < AnimationData.Companion.getClassifyTypes().length; index++) {
                // An animation slot counts as set when the text property under its resource key is
                // non-empty; one word item can add one entry per classify type.
                if (!TextUtils.isEmpty(editor.editor.getTextProperty(qinpaiWordAnimation, WordAnimationData.Companion.getResKeys()[index]))) {
                    // The duration is read as a long property under the type key that has the same
                    // index as the resource key.
                    long jointTime = editor.editor.getLongProperty(qinpaiWordAnimation, "text", WordAnimationData.Companion.getTypeKeys()[index]);
                    String animationId = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_animation_id_" + AnimationData.Companion.getClassifyTypes()[index]);
                    String animationName = editor.editor.getClipExtra(wordItem.getClipId(), "qinpai_word_animation_name_" + AnimationData.Companion.getClassifyTypes()[index]);
                    ClipEditBean wordAnimation = new ClipEditBean();
                    wordAnimation.mId = animationId; // 动画ID
                    wordAnimation.mName = animationName; // 动画名称
                    wordAnimation.mType = String.valueOf(AnimationData.Companion.getClassifyTypes()[index]); // 动画位置
                    // Integer division truncates, e.g. 1500999 becomes "1500".
                    wordAnimation.duration = String.valueOf(jointTime / 1000);
                    animationDataJsonList.add(wordAnimation);
                }
            }
        }
        // All five sections are always written; an empty list gives "use":"0" with no content.
        projectJsonData.put("word", buildSection(wordJsonList.size() > 0, wordJsonList, null));
        projectJsonData.put("word_template", buildSection(wordTemplateJsonList.size() > 0, wordTemplateJsonList, null));
        projectJsonData.put("font", buildSection(fontJsonList.size() > 0, fontJsonList, null));
        projectJsonData.put("word_effect", buildSection(wordEffectJsonList.size() > 0, wordEffectJsonList, null));
        projectJsonData.put("word_animator", buildSection(animationDataJsonList.size() > 0, animationDataJsonList, null));
    }

    /**
     * 记录 视频模块 的上报字段
     *
     * @param editor          编辑器对象
     * @param videoList       视频片段列表
     * @param tempParams      Map<String, String> 对象
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putVideo(MarvelBox editor, List<VolumeClip> videoList, Map<String, String> tempParams, JSONObject projectJsonData) {
        // -1 is the marker for no speed change; it stays when every clip runs at speed 1.
        float videoSpeed = -1;
        List<ClipEditBean> videoTransitions = new ArrayList<>(); //转场
        List<ClipEditBean> videoFilters = new ArrayList<>(); //滤镜
        VolumeClip extremelyLongClip = null; //极长素材
        String qinpaiChangeToneid = null;
        String qinpaiBackgroundColor = null;
        Map<String, Float> qinpaiAdjustData = null; // 调节数据
        Map<String, Long> videoResClipdurations = new HashMap<>(); //记录相同素材时长
        boolean isUseScale = false;
        boolean isUsePosition = false;
        boolean isUseRotate = false;
        for (VolumeClip videoClip : videoList) {
            // Every clip whose speed is not 1 overwrites the value, so the report holds the last
            // such clip in list order.
            if (Float.compare(videoClip.getSpeed(), 1) != 0) {
                videoSpeed = videoClip.getSpeed();
            }
            if (videoClip.getTransfer() != null) { // 转场
                ClipEditBean clipEditBean = new ClipEditBean();
                clipEditBean.mId = String.valueOf(videoClip.getTransfer().mMaterialDetail.getTid());
                clipEditBean.mName = videoClip.getTransfer().mMaterialDetail.getName();
                clipEditBean.duration = String.valueOf(videoClip.getTransfer().mDurationUs / 1000);
                videoTransitions.add(clipEditBean);
            }
            if (videoClip.getFilter() != null) { // 滤镜
                ClipEditBean clipEditBean = new ClipEditBean();
                clipEditBean.mId = String.valueOf(videoClip.getFilter().mMaterialDetail.getTid());
                clipEditBean.mName = videoClip.getFilter().mMaterialDetail.getName();
                clipEditBean.intensity = String.valueOf(editor.editor.getLookupIntensity(videoClip.getClipId()));
                videoFilters.add(clipEditBean);
            }
            // Only the first clip whose end volume differs from 1 is kept; later ones are ignored.
            if (extremelyLongClip == null &&
                    Float.compare(videoClip.getEndVolume(), 1) != 0) { // 极长素材 && endVolume != 1，开启极长素材
                extremelyLongClip = videoClip;
            }
            // Once a non-empty tone id is found, no further clips are queried for it.
            if (TextUtils.isEmpty(qinpaiChangeToneid)) { // 变声効果ID
                qinpaiChangeToneid = editor.editor.getClipExtra(videoClip.getClipId(), "qinpai_changetone_id");
            }
            // The lookup continues while the color is empty or "0", so a "0" from an early clip
            // can be replaced by a later clip's color.
            if (TextUtils.isEmpty(qinpaiBackgroundColor) || "0".equals(qinpaiBackgroundColor)) { // 背景色
                android.util.Pair bgConfig = editor.editor.getCanvasBackground(videoClip.getClipId());
                if (bgConfig != null) {
                    // The pair is raw, so the second element is cast; a non-String value here
                    // would throw ClassCastException.
                    qinpaiBackgroundColor = (String) bgConfig.second;
                }
            }

            // Adjust values are read clip by clip until one clip has a non-zero value; that clip's
            // whole map is then reported.
            if (isAllZero(qinpaiAdjustData)) {
                qinpaiAdjustData = AdjustHelper.getRawValues(editor, videoClip.getClipId());
            }

            // Durations are summed per resource id so that clips cut from the same source are
            // judged together in the delete check below.
            String clipResId = editor.editor.getClipResId(videoClip.getClipId());
            long changeDurationUs = 0;
            if (videoResClipdurations.containsKey(clipResId)) {
                changeDurationUs = videoResClipdurations.get(clipResId);
            }
            // Duration times speed gives the source span that was used, truncated to a long; e.g.
            // 2000000 at speed 2 adds 4000000.
            changeDurationUs += (long) (videoClip.getDurationUs() * videoClip.getSpeed());
            videoResClipdurations.put(clipResId, changeDurationUs);

            // Each of these flags is sticky: once one clip sets it, no further property lookups
            // are made for that flag.
            if (!isUseScale) {
                isUseScale = Float.compare(editor.editor.getScale(videoClip.getClipId()), 1) != 0;
            }

            if (!isUseRotate) {
                isUseRotate = Float.compare(editor.editor.getRotate(videoClip.getClipId()), 0) != 0;
            }

            if (!isUsePosition) {

                // The non-short-circuit | makes both X and Y get read; either being non-zero sets
                // the flag.
                isUsePosition = isUsePosition | (Float.compare(editor.editor.getPositionX(videoClip.getClipId()), 0) != 0);
                isUsePosition = isUsePosition | (Float.compare(editor.editor.getPositionY(videoClip.getClipId()), 0) != 0);
            }
        } // for end

        // 拆删逻辑，
        List<ClipEditBean> splitSection = buildSplitSegments(videoList);
        // The flag is true only when at least one split entry exists; a null list also gives "0".
        projectJsonData.put("split", buildSection(splitSection != null && !splitSection.isEmpty(), splitSection, null));

        List<ClipEditBean> deletedSection = buildDeleteSegments(videoList);
        // 判断素材是否有未被使用的部分
        boolean isDeleted = false;
        // A source counts as trimmed when the used span is not a whole multiple of its length;
        // e.g. length 10000000 and used 7000000 leave 7000000, so trimmed, while 20000000 (the
        // whole source used twice) leaves 0. A length of 0 or less is skipped, which also avoids a
        // modulo by zero.
        for (Map.Entry<String, Long> entry : videoResClipdurations.entrySet()) {
            long durationUs = editor.editor.getResDurationUs(entry.getKey());
            if (durationUs > 0 && (entry.getValue() % durationUs) != 0) {
                isDeleted = true;
                break;
            }
        }
        // The flag comes from the modulo check above and the content from buildDeleteSegments;
        // each is computed on its own.
        projectJsonData.put("delete", buildSection(isDeleted, deletedSection, null));

        projectJsonData.put("scale", buildSection(isUseScale, null, null));
        projectJsonData.put("position", buildSection(isUsePosition, null, null));
        projectJsonData.put("rotate", buildSection(isUseRotate, null, null));

        // 变速
        tempParams.clear();
        // A positive value means some clip had a speed other than 1.
        if (videoSpeed > 0) {
            tempParams.put("speed", String.valueOf(videoSpeed));
        }
        // The section copies "speed" now, so the clear that follows does not remove it from the
        // JSON.
        projectJsonData.put("speed", buildSection(videoSpeed > 0, null, tempParams));

        tempParams.clear();
        // 调节
        if (!isAllZero(qinpaiAdjustData)) {
            // Each adjust value is turned into its string form, e.g. 0.5f becomes "0.5".
            for (Map.Entry<String, Float> qinpaiAdjustDataEntry : qinpaiAdjustData.entrySet()) {
                tempParams.put(qinpaiAdjustDataEntry.getKey(), String.valueOf(qinpaiAdjustDataEntry.getValue()));
            }
        }

        // isAllZero treats a null map as all zero, so this is also false when no clip was checked.
        projectJsonData.put("adjust", buildSection(!isAllZero(qinpaiAdjustData), null, tempParams));

        // 转场
        projectJsonData.put("transition", buildSection(videoTransitions.size() > 0, videoTransitions, null));
        // 滤镜
        projectJsonData.put("filter", buildSection(videoFilters.size() > 0, videoFilters, null));
        // 极长素材
        tempParams.clear();
        // The three params come from the end, start and mid volume of the first matching clip, as
        // read here.
        if (extremelyLongClip != null) {
            tempParams.put("ratio", String.valueOf(extremelyLongClip.getEndVolume()));
            tempParams.put("start", String.valueOf(extremelyLongClip.getStartVolume()));
            tempParams.put("end", String.valueOf(extremelyLongClip.getMidVolume()));
        }
        projectJsonData.put("longleg", buildSection(extremelyLongClip != null, null, tempParams));

        // 变声
        tempParams.clear();
        if (!TextUtils.isEmpty(qinpaiChangeToneid)) {
            tempParams.put("tone", qinpaiChangeToneid);
        }
        projectJsonData.put("changetone", buildSection(!TextUtils.isEmpty(qinpaiChangeToneid), null, tempParams));
        //  背景
        tempParams.clear();
        // A color of "0" is treated the same as no color, matching the loop above.
        if (!TextUtils.isEmpty(qinpaiBackgroundColor) && !"0".equals(qinpaiBackgroundColor)) {
            tempParams.put("color", qinpaiBackgroundColor);
        }
        projectJsonData.put("bg_color", buildSection(!TextUtils.isEmpty(qinpaiBackgroundColor) && !"0".equals(qinpaiBackgroundColor), null, tempParams));

        // putRatio clears the shared map itself, so nothing left over from bg_color reaches the
        // ratio section.
        putRatio(tempParams, projectJsonData); // 项目比例
    }

    /**
     * 记录 音乐模块 的上报字段
     *
     * @param musicList       音乐列表
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putMusic(List<MusicClip> musicList, JSONObject projectJsonData) {
        List<ClipEditBean> musicJsonList = new ArrayList<>();
        // Music entries take mName from the source id and mType from the origin code; the volume
        // is written as its float string.
        for (MusicClip musicClip : musicList) {
            ClipEditBean musicJsonData = new ClipEditBean();
            musicJsonData.mId = musicClip.getTid();
            musicJsonData.mType = String.valueOf(musicClip.getFrom());
            musicJsonData.mName = musicClip.getSourceId();
            musicJsonData.volume = String.valueOf(musicClip.getVolume()); // 音量
            musicJsonData.duration = String.valueOf(musicClip.getDurationUs() / 1000);
            musicJsonList.add(musicJsonData);
        }
        // Written even for an empty list, with "use":"0".
        projectJsonData.put("music", buildSection(musicJsonList.size() > 0, musicJsonList, null));
    }

    /**
     * 记录 画中画模块 的上报字段
     *
     * @param tempParams      Map<String, String> 对象
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putPip(List<PipClip> pipClips, Map<String, String> tempParams, JSONObject projectJsonData) {
        tempParams.clear();
        // The count is included even when it is 0.
        tempParams.put("count", String.valueOf(pipClips.size()));
        projectJsonData.put("pip", buildSection(pipClips.size() > 0, null, tempParams));
    }

    /**
     * 记录 项目比例模块 的上报字段
     *
     * @param tempParams      Map<String, String> 对象
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putRatio(Map<String, String> tempParams, JSONObject projectJsonData) {
        // The size that the project's ratio type maps to is compared with the project's oriented
        // size.
        android.util.Pair<Integer, Integer> pair = AspectSizeHelper.getSizeByRatio(AspectRatioHelper.indexToRatio(ProjectParams.getRatioType()));
        // Ratio counts as used when either dimension differs; e.g. a mapped size of 1080x1920
        // against an oriented 1080x1920 gives "0".
        boolean isUseRatio = pair.first.intValue() != ProjectParams.getOrientedWidth() || pair.second.intValue() != ProjectParams.getOrientedHeight();
        tempParams.clear();
        tempParams.put("org_width", String.valueOf(ProjectParams.getOrientedWidth()));
        tempParams.put("org_height", String.valueOf(ProjectParams.getOrientedHeight()));
        tempParams.put("width", String.valueOf(pair.first));
        tempParams.put("height", String.valueOf(pair.second));

        projectJsonData.put("ratio", buildSection(isUseRatio, null, tempParams));
    }

    /**
     * 上报导出结果
     *
     * @param isSuccess   是否成功
     * @param code        错误码
     * @param msg         错误信息
     * @param rate        上报为 duration
     * @param expendTime  耗时
     */
    public static void reportExportResult(boolean isSuccess, String code, String msg, int rate, int expendTime) {
        // 上报
        Map<String, String> tempParams = new HashMap<>();
        // Every value is a string; code and msg are put as given, and a null stays null in the
        // map.
        tempParams.put("is_success", isSuccess ? "1" : "0");
        tempParams.put("error_code", code);
        tempParams.put("error_msg", msg);
        tempParams.put("duration", String.valueOf(rate));
        tempParams.put("expend_time", String.valueOf(expendTime)); // 耗时
        // Storage details of external and internal storage are added only for failed exports.
        if (!isSuccess) {
            tempParams.put("storage_info", StorageInfo.getExternalStorageInfo(MagicWandApplication.getContext())); // 存储信息 外部存储
            tempParams.put("data_dic_info", StorageInfo.getDataStorageInfo(MagicWandApplication.getContext())); // 存储信息 内部存储
        }
        // The whole map is sent as one exposure event named "export_complete".
        TrackUtils.sendPageExposureSimple("export_complete", "result", tempParams);
    }

    /**
     * 记录 贴纸模块 的上报字段
     *
     * @param editor          编辑器对象
     * @param stickerList     贴纸列表
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putStickers(MarvelBox editor, List<StickerTextData> stickerList, JSONObject projectJsonData) {
        // Stickers and their animations fill two separate top-level sections.
        List<ClipEditBean> stickerJsonList = new ArrayList<>();
        List<ClipEditBean> stickerAnimationJsonList = new ArrayList<>();
        for (StickerTextData stickerTextData : stickerList) {
            ClipEditBean stickerJsonData = new ClipEditBean();
            stickerJsonData.mId = stickerTextData.getTid();
            stickerJsonData.mName = stickerTextData.getSourceId();
            stickerJsonData.duration = String.valueOf(stickerTextData.getDurationUs() / 1000);
            stickerJsonList.add(stickerJsonData);

            // 贴纸动画
            String qinpaiStickerAniId = StickerAnimationHelper.INSTANCE.getAnimationId(editor, stickerTextData.getClipId(), 1);
            if (!TextUtils.isEmpty(qinpaiStickerAniId)) {
                ClipEditBean stickerAniData = new ClipEditBean();
                stickerAniData.mId = qinpaiStickerAniId; // 动画ID
                stickerAniData.mName = StickerAnimationHelper.INSTANCE.getAnimationName(editor, stickerTextData.getClipId(), 1); // 动画名称
                // No mType is set, so the output does not say which slot an entry came from.
                stickerAnimationJsonList.add(stickerAniData);
            }

            String qinpaiStickerAniIdOut = StickerAnimationHelper.INSTANCE.getAnimationId(editor, stickerTextData.getClipId(), 2);
            if (!TextUtils.isEmpty(qinpaiStickerAniIdOut)) {
                ClipEditBean stickerAniDismiss = new ClipEditBean();
                stickerAniDismiss.mId = qinpaiStickerAniIdOut;
                stickerAniDismiss.mName = StickerAnimationHelper.INSTANCE.getAnimationName(editor, stickerTextData.getClipId(), 2);
                stickerAnimationJsonList.add(stickerAniDismiss);
            }

            String qinpaiStickerAniIdPeriodic = StickerAnimationHelper.INSTANCE.getAnimationId(editor, stickerTextData.getClipId(), 3);
            if (!TextUtils.isEmpty(qinpaiStickerAniIdPeriodic)) {
                ClipEditBean stickerAniPeriodic = new ClipEditBean();
                stickerAniPeriodic.mId = qinpaiStickerAniIdPeriodic;
                stickerAniPeriodic.mName = StickerAnimationHelper.INSTANCE.getAnimationName(editor, stickerTextData.getClipId(), 3);
                stickerAnimationJsonList.add(stickerAniPeriodic);
            }
        }

        projectJsonData.put("sticker", buildSection(stickerJsonList.size() > 0, stickerJsonList, null));
        projectJsonData.put("sticker_animator", buildSection(stickerAnimationJsonList.size() > 0, stickerAnimationJsonList, null));
    }

    /**
     * 记录 特效模块 的上报字段
     *
     * @param effectList      特效列表
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putEffects(List<EffectTypeData> effectList, JSONObject projectJsonData) {
        List<ClipEditBean> effectJsonList = new ArrayList<>();
        // Effects are reported like stickers: template id, source id as the name, and the duration
        // divided by 1000.
        for (EffectTypeData effectTextData : effectList) {
            ClipEditBean effectJsonData = new ClipEditBean();
            effectJsonData.mId = effectTextData.getTid();
            effectJsonData.mName = effectTextData.getSourceId();
            effectJsonData.duration = String.valueOf(effectTextData.getDurationUs() / 1000);
            effectJsonList.add(effectJsonData);
        }
        projectJsonData.put("effect", buildSection(effectJsonList.size() > 0, effectJsonList, null));
    }

    /**
     * 记录 行业进度条 的上报字段
     *
     * @param progressList    进度条列表
     * @param tempParams      Map<String, String> 对象
     * @param projectJsonData 字段组装到 projectJsonData 中
     */
    private static void putProgress(List<ProgressDataModel> progressList, Map<String, String> tempParams, JSONObject projectJsonData) {
        // Clearing leaves no params, so the progress section holds only its "use" flag, based on
        // whether any progress clip exists.
        tempParams.clear();
        projectJsonData.put("progress", buildSection(progressList.size() > 0, null, tempParams));
    }

    // 筛选出与第一个片段同源的片段并排序
    private static List<VolumeClip> filterSameSourceClips(List<VolumeClip> clips) {
        // A null or empty input gives null, which the split and delete builders treat as nothing
        // to report.
        if (clips == null || clips.isEmpty()) {
            return null;
        }

        List<VolumeClip> sameSourceClips;
        // The first clip's path is the reference; clips with an empty path are skipped, so if the
        // first clip has no path the result is an empty list.
        String path = clips.get(0).getPath();
        sameSourceClips = new ArrayList<>();
        for (VolumeClip volumeClip1 : clips) {
            if (!TextUtils.isEmpty(volumeClip1.getPath()) &&
                    volumeClip1.getPath().equals(path)) {
                sameSourceClips.add(volumeClip1);
            }
        }
        // 排序
        Collections.sort(sameSourceClips, (o1, o2) -> {
            return ExportReportBuilder.compareByOffset(o1, o2);
        });
        return sameSourceClips;
    }

    // 拆分片段
    private static List<ClipEditBean> buildSplitSegments(List<VolumeClip> clips) {
        // 按原始视频地址进行筛选和排序
        List<VolumeClip> clips2 = filterSameSourceClips(clips);
        // The filtered list only decides whether to go on; the loop below walks the full list in
        // its given order.
        if (clips2 == null || clips2.isEmpty()) {
            return null;
        }

        // 原始总时长
        long totalDuration = clips.get(0).getOffsetUs() / 1000;
        List<ClipEditBean> endList = new ArrayList<>();
        for (VolumeClip product : clips) {
            // A clip that starts after 0 in its source marks a split point; e.g. a start of
            // 3500000 gives splitTime "3500".
            if (product.getSourceStartTimeUs() > 0) { // 大于0说明就有拆分
                ClipEditBean clip = new ClipEditBean();
                clip.duration = String.valueOf(totalDuration);
                clip.splitTime = String.valueOf(product.getSourceStartTimeUs() / 1000);
                // The transition flag records whether the clip after the split has a transfer set.
                clip.hasTransition = product.getTransfer() != null ? "1" : "0";
                endList.add(clip);
            }
        }
        return endList;
    }

    // 删除片段
    private static List<ClipEditBean> buildDeleteSegments(List<VolumeClip> clips) {
        // 按原始视频地址进行筛选和排序
        List<VolumeClip> sortedList = filterSameSourceClips(clips);
        if (sortedList == null || sortedList.isEmpty()) {
            return null;
        }
        // The same total as in buildSplitSegments is used as the end point of the last gap.
        long totalDuration = clips.get(0).getOffsetUs() / 1000;
        List<ClipEditBean> endList = new ArrayList<>();
        for (int i = 0; i < sortedList.size(); i++) {
            VolumeClip volumeClip = sortedList.get(i);
            // For the first sorted clip the gap runs from 0 up to its start, if it does not start
            // at 0.
            if (i == 0) { // 第一个片段
                if (volumeClip.getSourceStartTimeUs() != 0) {
                    ClipEditBean beforeDelete = new ClipEditBean();
                    beforeDelete.duration = String.valueOf(totalDuration);
                    beforeDelete.deleteStartTime = "0";
                    beforeDelete.deleteEndTime = String.valueOf(volumeClip.getSourceStartTimeUs() / 1000);
                    endList.add(beforeDelete);
                }
            } else {
                // The gap check is made on the raw values with a tolerance of 10; e.g. a previous
                // end of 4000000 and a start of 6000000 give a deleted range from "4000" to
                // "6000".
                if (Math.abs(volumeClip.getSourceStartTimeUs() - sortedList.get(i - 1).getSourceEndTimeUs()) > 10) {
                    ClipEditBean beforeDelete = new ClipEditBean();
                    beforeDelete.duration = String.valueOf(totalDuration);
                    beforeDelete.deleteStartTime = String.valueOf(sortedList.get(i - 1).getSourceEndTimeUs() / 1000);
                    beforeDelete.deleteEndTime = String.valueOf(volumeClip.getSourceStartTimeUs() / 1000);
                    endList.add(beforeDelete);
                }
            }
            // 最后一个
            if (i == sortedList.size() - 1) {
                // Here the clip end is divided by 1000 before it is compared with the total, with
                // a tolerance of 10; e.g. a start of 6000000 plus a duration of 2000000 gives 8000
                // against 10000, so 8000 to 10000 is reported.
                if (Math.abs((volumeClip.getSourceStartTimeUs() + volumeClip.getDurationUs()) / 1000 - totalDuration) > 10) {
                    ClipEditBean beforeDelete = new ClipEditBean();
                    beforeDelete.duration = String.valueOf(totalDuration);
                    beforeDelete.deleteStartTime = String.valueOf(volumeClip.getSourceEndTimeUs() / 1000);
                    beforeDelete.deleteEndTime = String.valueOf(totalDuration);
                    endList.add(beforeDelete);
                }
            }
        }

        return endList;
    }

    /**
     * Null or empty counts as all zero. Float.compare treats -0.0f and NaN as different from 0, so
     * such values make this false.
     */
    private static boolean isAllZero(Map<String, Float> qinpaiAdjustData) {
        if (qinpaiAdjustData == null || qinpaiAdjustData.isEmpty()) {
            return true;
        }
        boolean isAllZero = true;
        for (Map.Entry<String, Float> stringFloatEntry : qinpaiAdjustData.entrySet()) {
            if (Float.compare(stringFloatEntry.getValue(), 0) != 0) {
                isAllZero = false;
                break;
            }
        }
        return isAllZero;
    }

    // 转义文本中的 JSON 特殊字符，null 原样返回
    private static String escapeJson(String text) {
        if (text == null) {
            return null;
        }
        // fastjson writes a string as a quoted and escaped JSON literal; e.g. a"b becomes "a\"b".
        String json = JSON.toJSONString(text);
        // Stripping the first and last character removes the quotes, so the caller can place the
        // text inside its own quotes.
        return json.substring(1, json.length() - 1);
    }

    /**
     * Builds the subtitle report as a hand-written JSON string, or null when no speakable word
     * clip exists.
     */
    public static String buildAutoWordReport(TrackOperatorManager manager) {
        MarvelBox editor = manager.getMarvelEditor();
        // Type 8 clips are cast to WordItem below, so this type code must only hold WordItem
        // instances.
        List<Clip> clips = manager.getClipsOfType(8);
        int count = 0;
        int update_count = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"detail\":[");
        for (Clip clip : clips) {
            // Only speakable word clips are counted and listed; others are skipped entirely.
            if (((WordItem) clip).isSpeakable()) {
                count++;
                String qinpaiOrgAutoWordText = editor.editor.getClipExtra(clip.getClipId(), "qinpai_auto_word_text");
                String qinpaiOrgText = editor.editor.getText(clip.getClipId());
                // A clip counts as updated only when both texts are non-empty and differ after
                // newlines are removed; e.g. "ab\n" against "ab" is not an update.
                if (!TextUtils.isEmpty(qinpaiOrgAutoWordText) && !TextUtils.isEmpty(qinpaiOrgText)) {
                    qinpaiOrgAutoWordText = qinpaiOrgAutoWordText.replace("\n", "");
                    qinpaiOrgText = qinpaiOrgText.replace("\n", "");
                    if (!qinpaiOrgAutoWordText.equals(qinpaiOrgText)) {
                        update_count++;
                    }
                }
                // A null value is turned into the text null by string concatenation, so it appears
                // as "null" inside the quotes.
                buffer.append("{\"org\":\"" + escapeJson(qinpaiOrgAutoWordText) + "\",");
                // Each item ends with a comma; the last one is removed once the loop ends.
                buffer.append("\"new\":\"" + escapeJson(qinpaiOrgText) + "\"},");
            }
        }
        // count > 0 guarantees that at least one item and its trailing comma were written, so
        // deleting the last character is safe; a result looks like
        // {"detail":[{"org":"a","new":"b"}],"total_count":1,"update_count":1}.
        if (count > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("]");
            buffer.append(",\"total_count\":" + count);
            buffer.append(",\"update_count\":" + update_count + "}");
        } else {
            return null;
        }
        return buffer.toString();
    }

    public static String buildExportReport(TrackOperatorManager manager) {
        MarvelBox editor = manager.getMarvelEditor();
        // Every clip is fetched once and sorted into per-type lists below.
        List<Clip> clipList = manager.getAllClips();
        List<VolumeClip> videoList = new ArrayList<>();
        List<MusicClip> musicList = new ArrayList<>();
        List<WordItem> wordList = new ArrayList<>();
        List<StickerTextData> stickerList = new ArrayList<>();
        List<PipClip> pipClips = new ArrayList<>();
        List<EffectTypeData> effectList = new ArrayList<>();
        List<ProgressDataModel> progressList = new ArrayList<>();

        JSONObject projectJsonData = new JSONObject();
        // One scratch map shared by putPip, putProgress and putVideo; each clears it before use.
        Map<String, String> tempParams = new HashMap<>();

        // Each type code must match the class it is cast to, or a ClassCastException follows;
        // clips with any other code are left out of the report.
        for (Clip clip : clipList) {
            if (clip.getType() == 2) {
                videoList.add((VolumeClip) clip);
                continue;
            }
            if (clip.getType() == 4) {
                musicList.add((MusicClip) clip);
                continue;
            }
            if (clip.getType() == 8) {
                wordList.add((WordItem) clip);
                continue;
            }
            if (clip.getType() == 16) {
                stickerList.add((StickerTextData) clip);
                continue;
            }
            if (clip.getType() == 128) {
                pipClips.add((PipClip) clip);
                continue;
            }
            if (clip.getType() == 64) {
                effectList.add((EffectTypeData) clip);
                continue;
            }
            if (clip.getType() == 256) {
                progressList.add((ProgressDataModel) clip);
            }
        }

        // 记录文字模块的数据
        putWords(editor, wordList, projectJsonData);

        // 记录音乐模块的数据
        putMusic(musicList, projectJsonData);

        // 记录贴纸模块的数据
        putStickers(editor, stickerList, projectJsonData);

        // 记录画中画模块的数据
        putPip(pipClips, tempParams, projectJsonData);

        // 记录行业进度条的数据
        putProgress(progressList, tempParams, projectJsonData);

        // 记录特效模块的数据
        putEffects(effectList, projectJsonData);

        //记录视频模块的数据
        putVideo(editor, videoList, tempParams, projectJsonData);

        // 记录封面模块数据
        putCover(editor, projectJsonData);
        // No two helpers write the same top-level key, so the call order above does not change
        // which values end up in the flat JSON string.
        return projectJsonData.toJSONString();
    }

    public static Map<String, String> getVideoInfo(String videoPath, String stage) {
        // Kept outside the try block so that the finally block can release it.
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // A bad or unreadable path throws here, and the catch turns that into an empty result.
            retriever.setDataSource(videoPath);
            long videoSize = FileUtil.getFileSize(videoPath);
            long duration = MediaMetadataSupport.getLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            int videoWith = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoHeight = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int videoBitRate = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
            int rotation = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // For 90 and 270 the stored width and height are swapped so they match the displayed
            // orientation; e.g. 1920x1080 with rotation 90 is reported as 1080x1920.
            if (rotation == 90 || rotation == 270) {
                int temp = videoWith;
                videoWith = videoHeight;
                videoHeight = temp;
            }
            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("video_width", String.valueOf(videoWith));
            trackParams.put("video_height", String.valueOf(videoHeight));
            trackParams.put("video_bitrate", String.valueOf(videoBitRate));
            trackParams.put("video_duration", String.valueOf(duration));
            trackParams.put("video_size", String.valueOf(videoSize));
            trackParams.put("video_stage", stage);
            return trackParams;
        } catch (Exception e) {
        } finally {
            // Release runs whether or not reading failed, and any error from releasing is
            // swallowed.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached only after an exception; the returned map is immutable, so callers must not add
        // to it.
        return Collections.emptyMap();
    }
}
