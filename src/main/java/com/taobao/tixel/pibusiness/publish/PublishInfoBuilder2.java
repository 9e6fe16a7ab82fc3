/*
 * Summarizes which editing features a project uses as a JSON string. It buckets every clip from a
 * TrackManager by its numeric clip type and then runs one put* writer per feature. Each writer
 * adds a keyed entry to one shared JSONObject, built by buildItem from a "use" flag, optional flat
 * extra fields and an optional "content" list of ClipEffectBean. A single extraMap is cleared and
 * refilled for each entry that needs extra fields. putCoverInfo reads the cover sub-project
 * through the editor and then selects the main project again. The track* methods send tracking
 * events from values stored in the QPSession.
 */
package com.taobao.tixel.pibusiness.publish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils;
import com.taobao.tixel.magicwand.business.publish.cover.SourceType;
import com.taobao.tixel.pibusiness.edit.adjust.ColorAdjustUtil;
import com.taobao.tixel.pibusiness.edit.sticker.animation.StickerAnimationHelper;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationData2;
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationItemData;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pimarvel.track.TrackManager;
import com.taobao.tixel.pimarvel.marvel.ExportHelper;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.model.audio.AudioClip;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.effect.EffectClip;
import com.taobao.tixel.pimarvel.model.word.WordTextData;
import com.taobao.tixel.pimarvel.util.RatioIndexer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class PublishInfoBuilder2 {

  /**
   * 按起始时间升序排序
   */
  private static int compareClip(AudioClip first, AudioClip second) {
    // The difference is kept as a long and only its sign is returned, so a gap wider than the int
    // range still orders correctly instead of being cut off by a cast to int.
    long temp = first.getSourceStartTimeUs() - second.getSourceStartTimeUs();
    if (temp == 0) {
      return 0;
    } else {
      // A positive difference returns 1, so first is placed after second. Example: starts of
      // 3000000 and 2000000 give 1000000, which returns 1.
      return temp > 0 ? 1 : -1;
    }
  }

  /**
   * The result always has "use" set to "1" or "0". Extra entries are copied in as flat string
   * fields next to it, so the caller may clear or reuse the map afterwards without changing this
   * object. A null or empty content list leaves out the "content" key entirely.
   */
  private static JSONObject buildItem(boolean useFlag, List<ClipEffectBean> content, Map<String, String> extraMap) {
    JSONObject result = new JSONObject();
    result.put("use", useFlag ? "1" : "0");
    if (extraMap != null && !extraMap.isEmpty()) {
      Iterator<Map.Entry<String, String>> iterator = extraMap.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> item = iterator.next();
        result.put(item.getKey(), item.getValue());
      }
    }
    if (content != null && !content.isEmpty()) {
      result.put("content", content);
    }
    return result;
  }

  /**
   * The clip list is split into six typed lists in a single pass, and each list is then handed to
   * its writer. putPipInfo and putVideoInfo share extraMap, and each clears it before filling it,
   * so neither sees the other's leftovers.
   */
  public static String buildPublishInfo(TrackManager trackManager, boolean useEnhance) {
    MarvelBox marvelBox = trackManager.getEngine();

    List<BaseClip> allClip = trackManager.getAllClips();

    List<AudioClip> videoList = new ArrayList<>();
    List<com.taobao.tixel.pimarvel.model.audiotrack.AudioClip> musicClipList = new ArrayList<>();
    List<com.taobao.tixel.pimarvel.model.word.WordTextData> wordClipList = new ArrayList<>();
    List<com.taobao.tixel.pimarvel.model.goodsticker.StickerData2> stickerClipList = new ArrayList<>();
    List<com.taobao.tixel.pimarvel.model.audio2.AudioClip> pipClipList = new ArrayList<>();
    List<com.taobao.tixel.pimarvel.model.effect.EffectClip> effectClipList = new ArrayList<>();

    JSONObject result = new JSONObject();

    Map<String, String> extraMap = new HashMap<>();
    for (BaseClip clip : allClip) {
      // Each type value is tied to one concrete class, and the cast fails at runtime if a clip
      // reports a type that does not match its class. Clips with any type value not listed here
      // are skipped.
      if (clip.getClipType() == 2) {
        videoList.add((AudioClip) clip);
      } else if (clip.getClipType() == 4) {
        musicClipList.add((com.taobao.tixel.pimarvel.model.audiotrack.AudioClip) clip);
      } else if (clip.getClipType() == 8) {
        wordClipList.add((com.taobao.tixel.pimarvel.model.word.WordTextData) clip);
      } else if (clip.getClipType() == 16) {
        stickerClipList.add((com.taobao.tixel.pimarvel.model.goodsticker.StickerData2) clip);
      } else if (clip.getClipType() == 128) {
        pipClipList.add((com.taobao.tixel.pimarvel.model.audio2.AudioClip) clip);
      } else if (clip.getClipType() == 64) {
        effectClipList.add((com.taobao.tixel.pimarvel.model.effect.EffectClip) clip);
      }
    }

    putWordInfo(marvelBox, wordClipList, result);
    putMusicInfo(musicClipList, result);
    putStickerInfo(marvelBox, stickerClipList, result);
    putPipInfo(pipClipList, extraMap, result);
    putEffectInfo(effectClipList, result);
    putVideoInfo(marvelBox, videoList, extraMap, result);
    // This runs after the clip-based writers. When the cover project is applied, it ends by
    // calling selectMainProject on the editor.
    putCoverInfo(marvelBox, result);
    putEnhanceInfo(result, useEnhance);

    return result.toJSONString();
  }

  private static void putCoverInfo(MarvelBox marvelBox, JSONObject result) {
    JSONObject coverJson = new JSONObject();
    // "use" only reflects whether a "cover_edit" sub-project exists. The detailed word_effect,
    // sticker and template entries are added only when applyCoverEditProject returns true.
    coverJson.put("use", CoverProjectUtils.Companion.hasSubProject(marvelBox, "cover_edit") ? "1" : "0");
    if (CoverProjectUtils.Companion.applyCoverEditProject(marvelBox)) {
      // These ids are read while the cover project is applied, before selectMainProject at the end
      // of this branch.
      List<String> textIdList = marvelBox.editor.getClipIdsByType("text");
      List<ClipEffectBean> cover_word_effectList = new ArrayList<>();
      for (String clipId : textIdList) {
        String effectId = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_word_effect_id");
        String effectName = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_word_effect_name");
        // A text clip counts only when both its effect id and its effect name are non-empty; a
        // clip missing either one is skipped.
        if (!TextUtils.isEmpty(effectId) && !TextUtils.isEmpty(effectName)) {
          ClipEffectBean bean = new ClipEffectBean();
          bean.mId = effectId;
          bean.mName = effectName;
          cover_word_effectList.add(bean);
        }
      }
      coverJson.put("word_effect",
              buildItem(!cover_word_effectList.isEmpty(), cover_word_effectList, null));

      List<String> stickerIdList = marvelBox.editor.getClipIdsByType("sticker");
      List<ClipEffectBean> cover_stickerList = new ArrayList<>();
      for (String clipId : stickerIdList) {
        // Cover stickers are recorded by name only, and clips without a name are left out.
        String stickerName = marvelBox.editor.getClipExtra(clipId, "qinpai_qn_clip_name");
        if (!TextUtils.isEmpty(stickerName)) {
          ClipEffectBean bean = new ClipEffectBean();
          bean.mName = stickerName;
          cover_stickerList.add(bean);
        }
      }
      coverJson.put("sticker",
              buildItem(!cover_stickerList.isEmpty(), cover_stickerList, null));


      Pair<String, String> coverEffectPair = CoverProjectUtils.Companion.findSubProject(marvelBox, "cover_template");
      // The first value of the pair is used as the clip id for the template name lookup. If there
      // is no pair, no id or no name, the "template" key is absent rather than written with use
      // "0".
      if (coverEffectPair != null && !TextUtils.isEmpty(coverEffectPair.getFirst())) {
        String templateName = marvelBox.editor.getClipExtra(coverEffectPair.getFirst(), "qinpai_qn_cover_template_name");
        if (!TextUtils.isEmpty(templateName)) {
          List<ClipEffectBean> cover_templateList = new ArrayList<>();
          ClipEffectBean bean = new ClipEffectBean();
          bean.mName = templateName;
          cover_templateList.add(bean);

          // The list holds exactly one bean here, so "use" is always "1".
          coverJson.put("template", buildItem(!cover_templateList.isEmpty(), cover_templateList, null));
        }
      }

      marvelBox.editor.selectMainProject();
    }
    result.put("cover", coverJson);
  }

  /**
   * Each word clip adds one bean to either the template list or the plain text list. It may also
   * add a font bean, an effect bean and one bean per animation slot. These additions are
   * independent of each other.
   */
  private static void putWordInfo(MarvelBox marvelBox, List<WordTextData> wordClipList, JSONObject result) {
    List<ClipEffectBean> textList = new ArrayList<>();
    List<ClipEffectBean> wordTemplateList = new ArrayList<>();
    List<ClipEffectBean> fontList = new ArrayList<>();
    List<ClipEffectBean> wordEffectList = new ArrayList<>();
    List<ClipEffectBean> wordAnimatorList = new ArrayList<>();

    for (com.taobao.tixel.pimarvel.model.word.WordTextData clip : wordClipList) {
      ClipEffectBean bean = new ClipEffectBean();
      // Clips with style type 6 are reported by template id and name from the clip extras. Every
      // other style type is reported by its type number and text.
      if (clip.getStyleType() == 6) {
        bean.mId = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_word_template_id");
        bean.mName = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_word_template_name");
        bean.mText = clip.getText();
        wordTemplateList.add(bean);
      } else {
        bean.mType = String.valueOf(clip.getStyleType());
        bean.mText = clip.getText();
        textList.add(bean);
      }

      String fontId = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_font_id");
      String fontName = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_font_name");
      // As with effects, a font is recorded only when both id and name are non-empty.
      if (!TextUtils.isEmpty(fontId) && !TextUtils.isEmpty(fontName)) {
        ClipEffectBean fontBean = new ClipEffectBean();
        fontBean.mId = fontId;
        fontBean.mName = fontName;
        fontList.add(fontBean);
      }

      String effectId = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_word_effect_id");
      String effectName = marvelBox.editor.getClipExtra(clip.getClipId(),"qinpai_qn_word_effect_name");
      if (!TextUtils.isEmpty(effectId) && !TextUtils.isEmpty(effectName)) {
        ClipEffectBean effectBean = new ClipEffectBean();
        effectBean.mId = effectId;
        effectBean.mName = effectName;
        wordEffectList.add(effectBean);
      }

      /**字动画*/
      String clipId = clip.getClipId();
      // The index runs over getClassifyTypes(), so getAnimatePathKeys() and getDurationKeys() must
      // be at least as long, with entry i describing the same animation type. A slot counts as
      // used when its path property is non-empty.
      for (int index=0;index<WordAnimationData2.Companion.getClassifyTypes().length;index++) {
        if (!TextUtils.isEmpty(marvelBox.editor.getTextProperty(clipId,
                WordAnimationItemData.Companion.getAnimatePathKeys()[index]))) {
          long duration = marvelBox.editor.getLongProperty(clipId, "text",
              WordAnimationItemData.Companion.getDurationKeys()[index]);
          String animatorId = marvelBox.editor.getClipExtra(clipId,
                  "qinpai_qn_word_animation_id_"+WordAnimationData2.Companion.getClassifyTypes()[index]);
          String animatorName = marvelBox.editor.getClipExtra(clipId,
                  "qinpai_qn_word_animation_name_"+WordAnimationData2.Companion.getClassifyTypes()[index]);
          ClipEffectBean animationBean = new ClipEffectBean();
          animationBean.mId = animatorId;
          animationBean.mName = animatorName;
          animationBean.mType = String.valueOf(WordAnimationData2.Companion.getClassifyTypes()[index]);
          // Microseconds become milliseconds by integer division. For example, 1500000 gives
          // "1500" and 999 gives "0".
          animationBean.durationMs = String.valueOf(duration/1000);
          wordAnimatorList.add(animationBean);
        }
      }
    }

    // Top-level "word_effect" here is separate from the "word_effect" nested under "cover".
    result.put("word", buildItem(textList.size() > 0, textList, null));
    result.put("word_template",
            buildItem(wordTemplateList.size() > 0, wordTemplateList, null));
    result.put("font", buildItem(fontList.size() > 0, fontList, null));
    result.put("word_effect", buildItem(wordEffectList.size() > 0, wordEffectList, null));
    result.put("word_animator",
            buildItem(wordAnimatorList.size() > 0, wordAnimatorList, null));
  }

  /**
   * A single pass over the video clips gathers several values: the last speed other than 1, the
   * first clip whose max level is not 1, the first tone id, the first background colour other than
   * "0", and the first adjust map with a non-zero value. It also gathers the source time used per
   * media id and the scale, rotate and position flags. The entries are written after the loop.
   */
  private static void putVideoInfo(MarvelBox marvelBox, List<AudioClip> videoList, Map<String, String> extraMap, JSONObject result) {
    List<ClipEffectBean> transitionList = new ArrayList<>();
    List<ClipEffectBean> filterList = new ArrayList<>();
    Map<String, Long> mediaIdDurationMap = new HashMap<>();

    // -1 means no speed change was found. Every clip with a speed other than 1 overwrites it, so
    // speeds of 1, 2 and 0.5 leave 0.5.
    float overSpeed = -1;
    AudioClip longleg = null;
    String changeTone = null;
    String bgColor = null;
    Map<String, Float> adjustMap= null;

    boolean positionChanged = false;
    boolean scaleChanged = false;
    boolean rotateChanged = false;

    for (AudioClip video : videoList) {
      if (Float.compare(video.getSpeed(), 1) != 0) {
        overSpeed = video.getSpeed();
      }

      // A clip's material is reported as a transition, with its duration converted from
      // microseconds to milliseconds.
      if (video.getMaterial() != null) {
        ClipEffectBean transitionBean = new ClipEffectBean();
        transitionBean.mId = String.valueOf(video.getMaterial().mMaterialDetail.getTid());
        transitionBean.mName = video.getMaterial().mMaterialDetail.getName();
        transitionBean.durationMs = String.valueOf(video.getMaterial().mDurationUs / 1000);
        transitionList.add(transitionBean);
      }

      if (video.getMaterialData() != null) {
        ClipEffectBean filterBean = new ClipEffectBean();
        filterBean.mId = String.valueOf(video.getMaterialData().mMaterialDetail.getTid());
        filterBean.mName = video.getMaterialData().mMaterialDetail.getName();
        filterBean.intensity = String.valueOf(marvelBox.editor.getLookupIntensity(video.getClipId()));
        filterList.add(filterBean);
      }

      // Only the first clip whose getMaxLevel() is not exactly 1 is kept; later such clips are
      // ignored.
      if (longleg == null) {
        if (!(Float.compare(video.getMaxLevel(), 1) == 0)) {
          longleg = video;
        }
      }

      // The lookup repeats until some clip returns a non-empty tone id, so the earliest such clip
      // wins.
      if (TextUtils.isEmpty(changeTone)) {
        changeTone = marvelBox.editor.getClipExtra(video.getClipId(),"qinpai_qn_changetone_id");
      }

      // "0" is treated the same as no colour, so later clips are still checked until a colour
      // other than "0" turns up.
      if (TextUtils.isEmpty(bgColor) || "0".equals(bgColor)) {
        android.util.Pair<String, String> pair = marvelBox.editor.getCanvasBackground(
            video.getClipId());
        if (pair != null) {
          bgColor = pair.second;
        }
      }

      // Intensities are read until a map with at least one non-zero value is found. An all-zero
      // map is replaced by the next clip's.
      if (isAdjustEmpty(adjustMap)) {
        adjustMap = ColorAdjustUtil.getCurrentIntensities(marvelBox, video.getClipId());
      }

      String mediaId = marvelBox.editor.getClipResId(video.getClipId());
      long duration = 0;
      if (mediaIdDurationMap.containsKey(mediaId)) {
        duration = mediaIdDurationMap.get(mediaId);
      }
      // This adds up the source time each clip consumes, which is its duration times its speed,
      // truncated to a long. For example, a 4000000 µs clip at speed 2 adds 8000000.
      mediaIdDurationMap.put(mediaId,
          duration + (long) (video.getDurationUs() * video.getSpeed()));

      // The scale, rotate and position flags latch: once a flag is true, the editor is no longer
      // asked about that property for later clips.
      if (!scaleChanged) {
          float scale = marvelBox.editor.getScale(video.getClipId());
          scaleChanged = Float.compare(scale, 1) != 0;
      }

      if (!rotateChanged) {
        float rotate = marvelBox.editor.getRotate(video.getClipId());
        rotateChanged = Float.compare(rotate, 0) != 0;
      }

      if (!positionChanged) {
        float positionX = marvelBox.editor.getPositionX(video.getClipId());
        // Position counts as changed when either the X or the Y offset is non-zero.
        positionChanged |= Float.compare(positionX, 0) != 0;
        float positionY = marvelBox.editor.getPositionY(video.getClipId());
        positionChanged |= Float.compare(positionY, 0) != 0;
      }
    }

    // A null split list, which comes from an empty video list or an empty same-source list, gives
    // use "0" and no content.
    List<ClipEffectBean> splitList = getSplitList(videoList);
    result.put("split",
            buildItem(splitList != null && !splitList.isEmpty() ,
                    splitList, null));

    List<ClipEffectBean> deleteList = getDeleteList(videoList);
    // 同一素材的累计使用时长不是素材时长的整数倍时,视为有删除
    boolean deleteUsed = false;
    // For example, a 10000000 µs resource used for 4000000 + 4000000 = 8000000 µs leaves a
    // remainder, so "delete" is marked used. A total of 10000000 or 20000000 does not. Resources
    // reporting a duration of 0 or less are skipped, which also avoids a modulo by zero.
    for (Map.Entry<String, Long> entry : mediaIdDurationMap.entrySet()) {
      long duration1 = marvelBox.editor.getResDurationUs(entry.getKey());
      if (duration1 > 0 && entry.getValue() % duration1 != 0) {
        deleteUsed = true;
        break;
      }
    }
    // The use flag comes from the remainder check above, while the content comes from
    // getDeleteList. The two are computed independently.
    result.put("delete", buildItem(deleteUsed, deleteList, null));

    result.put("scale", buildItem(scaleChanged, null, null));

    result.put("position", buildItem(positionChanged, null, null));

    result.put("rotate", buildItem(rotateChanged, null, null));

    // buildItem copies the map's entries, so clearing the map before each reuse does not change
    // entries already written.
    extraMap.clear();
    if (overSpeed > 0) {
      extraMap.put("speed", String.valueOf(overSpeed));
    }
    // Only a positive speed is reported, and "use" follows the same test, so the sentinel -1
    // leaves use "0" with no extra field.
    result.put("speed", buildItem(overSpeed > 0, null, extraMap));

    extraMap.clear();
    // Every adjust value is written as a string field beside "use", including values that are
    // exactly zero.
    if (!isAdjustEmpty(adjustMap)) {
      for (Map.Entry<String, Float> entry : adjustMap.entrySet()) {
        extraMap.put(entry.getKey(), String.valueOf(entry.getValue()));
      }
    }
    result.put("adjust", buildItem(!isAdjustEmpty(adjustMap), null, extraMap));

    result.put("transition",
            buildItem(transitionList.size() > 0, transitionList, null));

    result.put("filter",
            buildItem(filterList.size() > 0, filterList, null));

    extraMap.clear();
    if (longleg != null) {
      // ratio, start and end come from the max, fade-in and fade-out levels of the stored clip.
      extraMap.put("ratio", String.valueOf(longleg.getMaxLevel()));
      extraMap.put("start", String.valueOf(longleg.getFadeInLevel()));
      extraMap.put("end", String.valueOf(longleg.getFadeOutLevel()));
    }
    result.put("longleg", buildItem(longleg != null, null, extraMap));

    extraMap.clear();
    if (!TextUtils.isEmpty(changeTone)) {
      extraMap.put("tone", changeTone);
    }
    result.put("changetone", buildItem(!TextUtils.isEmpty(changeTone), null, extraMap));

    extraMap.clear();
    if (!TextUtils.isEmpty(bgColor) && !"0".equals(bgColor)) {
      extraMap.put("color", bgColor);
    }
    result.put("bg_color",
            buildItem(!TextUtils.isEmpty(bgColor) && !"0".equals(bgColor), null, extraMap));

    /** 比例*/
    putRatioInfo(extraMap, result);
  }

  private static void putMusicInfo(List<com.taobao.tixel.pimarvel.model.audiotrack.AudioClip> musicClipList, JSONObject result) {
    List<ClipEffectBean> musicList = new ArrayList<>();
    // Each music clip becomes one bean. Its type comes from getFrom(), its name from the source
    // id, and its volume and millisecond duration come from the clip.
    for (com.taobao.tixel.pimarvel.model.audiotrack.AudioClip music : musicClipList) {
      ClipEffectBean bean = new ClipEffectBean();
      bean.mType = String.valueOf(music.getFrom());
      bean.mName = music.getSourceId();
      bean.volume = String.valueOf(music.getVolume());
      bean.durationMs = String.valueOf(music.getDurationUs() / 1000);
      musicList.add(bean);
    }
    result.put("music", buildItem(musicList.size() > 0, musicList, null));
  }

  private static void putPipInfo(List<com.taobao.tixel.pimarvel.model.audio2.AudioClip> pipClipList, Map<String, String> extraMap, JSONObject result) {
    extraMap.clear();
    // "count" is written even when it is zero. For example, three pip clips give count "3" with
    // use "1", and none give count "0" with use "0".
    extraMap.put("count", String.valueOf(pipClipList.size()));
    result.put("pip", buildItem(pipClipList.size() > 0, null, extraMap));
  }

  private static void putRatioInfo(Map<String, String> extraMap, JSONObject result) {
    // The export resolution is worked out for the current ratio type and compared with the
    // project's oriented size. "ratio" is marked used when either dimension differs, and all four
    // dimensions are written in both cases.
    android.util.Pair<Integer, Integer> pair = ExportHelper.computeResolution(
            RatioIndexer.getRatioValue(ProjectParams.getRatioType()));
    boolean changeRatio = pair.first != ProjectParams.getOrientedWidth()
            || pair.second != ProjectParams.getOrientedHeight();

    extraMap.clear();
    extraMap.put("org_width", String.valueOf(ProjectParams.getOrientedWidth()));
    extraMap.put("org_height", String.valueOf(ProjectParams.getOrientedHeight()));
    extraMap.put("width", String.valueOf(pair.first));
    extraMap.put("height", String.valueOf(pair.second));
    result.put("ratio", buildItem(changeRatio, null, extraMap));
  }

  private static void putEnhanceInfo(JSONObject result, boolean useEnhance) {
    // The flag comes straight from the caller, and the entry has no content or extra fields.
    result.put("enhance_quality", buildItem(useEnhance, null, null));
  }

  private static void putStickerInfo(MarvelBox marvelBox, List<com.taobao.tixel.pimarvel.model.goodsticker.StickerData2> stickerClipList, JSONObject result) {
    List<ClipEffectBean> stickerList = new ArrayList<>();
    List<ClipEffectBean> stickerAnimationList = new ArrayList<>();

    // Each sticker adds one bean by source id and duration. Each of the animation slots 1, 2 and 3
    // with a non-empty id adds a further bean, so one sticker can contribute between zero and
    // three animation beans. These animation beans carry no slot number.
    for (com.taobao.tixel.pimarvel.model.goodsticker.StickerData2 sticker : stickerClipList) {
      ClipEffectBean stickerBean = new ClipEffectBean();
      stickerBean.mName = sticker.getSourceId();
      stickerBean.durationMs = String.valueOf(sticker.getDurationUs() / 1000);
      stickerList.add(stickerBean);

      String animationId = StickerAnimationHelper.INSTANCE.getAnimationId(marvelBox,sticker.getClipId(), 1);
      if (!TextUtils.isEmpty(animationId)) {
        ClipEffectBean animationBean = new ClipEffectBean();
        animationBean.mId = animationId;
        animationBean.mName = StickerAnimationHelper.INSTANCE.getAnimationName(
                marvelBox,sticker.getClipId(),1);
        stickerAnimationList.add(animationBean);
      }

      animationId = StickerAnimationHelper.INSTANCE.getAnimationId(marvelBox,sticker.getClipId(), 2);
      if (!TextUtils.isEmpty(animationId)) {
        ClipEffectBean animationBean = new ClipEffectBean();
        animationBean.mId = animationId;
        animationBean.mName = StickerAnimationHelper.INSTANCE.getAnimationName(
                marvelBox,sticker.getClipId(),2);
        stickerAnimationList.add(animationBean);
      }

      animationId = StickerAnimationHelper.INSTANCE.getAnimationId(marvelBox,sticker.getClipId(), 3);
      if (!TextUtils.isEmpty(animationId)) {
        ClipEffectBean animationBean = new ClipEffectBean();
        animationBean.mId = animationId;
        animationBean.mName = StickerAnimationHelper.INSTANCE.getAnimationName(
                marvelBox,sticker.getClipId(),3);
        stickerAnimationList.add(animationBean);
      }
    }
    result.put("sticker", buildItem(stickerList.size() > 0, stickerList, null));
    result.put("sticker_animator",
            buildItem(stickerAnimationList.size() > 0, stickerAnimationList, null));
  }

  private static void putEffectInfo(List<EffectClip> effectClipList, JSONObject result) {
    List<ClipEffectBean> effectList = new ArrayList<>();
    // Effects are reported by source id and duration in milliseconds.
    for (com.taobao.tixel.pimarvel.model.effect.EffectClip effect : effectClipList) {
      ClipEffectBean bean = new ClipEffectBean();
      bean.mName = effect.getSourceId();
      bean.durationMs = String.valueOf(effect.getDurationUs() / 1000);
      effectList.add(bean);
    }
    result.put("effect", buildItem(effectList.size() > 0, effectList, null));
  }

  private static List<ClipEffectBean> getDeleteList(List<AudioClip> videoList) {
    List<AudioClip> clipList = getSameSourceClips(videoList);
    if (clipList == null || clipList.isEmpty()) {
      return null;
    }
    // The project duration is taken from the first clip of the unfiltered list via
    // getDurationUs2(), not from the sorted same-source list.
    long projectDuration = videoList.get(0).getDurationUs2() / 1000;
    List<ClipEffectBean> deleteList = new ArrayList<>();
    for (int index=0;index < clipList.size();index++) {
      AudioClip clip = clipList.get(index);
      // 只记录第一个片段起点之前被删掉的部分
      if (index == 0 && clip.getSourceStartTimeUs() != 0) {
        ClipEffectBean bean = new ClipEffectBean();
        bean.durationMs = String.valueOf(projectDuration);
        bean.deleteStartTimeMs = "0";
        bean.deleteEndTimeMs = String.valueOf(clip.getSourceStartTimeUs() / 1000);
        deleteList.add(bean);
      }
    }
    return deleteList;
  }

  private static List<ClipEffectBean> getSplitList(List<AudioClip> videoList) {
    // The same-source list only decides whether to continue. The loop below walks the full video
    // list, so a clip from any source with a positive source start produces a split bean.
    List<AudioClip> clipList = getSameSourceClips(videoList);
    if (clipList == null || clipList.isEmpty()) {
      return null;
    }
    long projectDuration = videoList.get(0).getDurationUs2() / 1000;
    List<ClipEffectBean> splitList = new ArrayList<>();
    for (AudioClip clip : videoList) {
      // For example, clips starting at 0 and 3000000 µs produce one bean with split time "3000".
      // Its hasTransition is "1" when that clip has a material.
      if (clip.getSourceStartTimeUs() > 0) {
        ClipEffectBean bean = new ClipEffectBean();
        bean.durationMs = String.valueOf(projectDuration);
        bean.splitTimeMs = String.valueOf(clip.getSourceStartTimeUs() / 1000);
        bean.hasTransition = clip.getMaterial() != null ? "1" : "0";
        splitList.add(bean);
      }
    }
    return splitList;
  }

  private static List<AudioClip> getSameSourceClips(List<AudioClip> videoList) {
    if (videoList == null || videoList.isEmpty()) {
      return null;
    }
    // The first clip's path is the reference. If that path is null, equals never matches, the list
    // stays empty, and both callers then return null.
    String mediaId = videoList.get(0).getPath();
    List<AudioClip> clipList = new ArrayList<>();
    for (AudioClip clip : videoList) {
      if (TextUtils.isEmpty(clip.getPath())) {
        continue;
      }
      if (clip.getPath().equals(mediaId)) {
        clipList.add(clip);
      }
    }
    // Sorting by source start puts the clip that begins earliest in the source at index 0, which
    // getDeleteList relies on.
    Collections.sort(clipList, (o1, o2) -> compareClip(o1, o2));
    return clipList;
  }

  /**
   * A map counts as empty when it is null, has no entries, or has only values exactly equal to 0.
   * For example, {a: 0, b: 0.2} is not empty.
   */
  private static boolean isAdjustEmpty(Map<String,Float> adjustMap) {
    if (adjustMap == null || adjustMap.isEmpty()) {
      return true;
    }
    for (Map.Entry<String, Float> item : adjustMap.entrySet()) {
      if (Float.compare(item.getValue(), 0) != 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * 导出视频信息埋点
   */
  public static void trackExportVideoInfo() {
    // Nothing is sent when the session has no "deepedit_video_info" extra. Otherwise its
    // toString() form is URL-encoded and sent as "info".
    Object deepEditVideoInfo = QPSession.getExtra("deepedit_video_info");
    if (deepEditVideoInfo != null) {
      Map<String, String> props = new HashMap<>();
      props.put("info", URLEncoder.encode(deepEditVideoInfo.toString()));
      TrackUtils.sendPageExposureSimple("export", "export_video_info", props);
    }
  }

  /**
   * 发布埋点
   */
  public static void trackPublish(String contentId, String contentType) {
    Map<String, String> props = new HashMap<>();
    // "audio" is added only when a music_info extra exists, serialized as JSON. The content id and
    // type are always added as passed in.
    if (QPSession.getExtra("music_info") != null) {
      props.put("audio", JSONObject.toJSONString(QPSession.getExtra("music_info")));
    }
    props.put("content_id", contentId);
    props.put("content_type", contentType);
    // cover_from falls back to the NORMAL source type when the session holds no value for that
    // key.
    props.put("cover_from",
            String.valueOf(
                    QPSession.getStringOrDefault("cover_from", SourceType.NORMAL.getType())));
    TrackUtils.sendPageExposureSimple("publish_deprecated", "", props);
  }

  public static void trackPublishVideoInfo(String contentId, String contentType) {
    // This mirrors trackExportVideoInfo but adds the content id and type, and it sends nothing
    // when the extra is missing.
    Object deepEditVideoInfo = QPSession.getExtra("deepedit_video_info");
    if (deepEditVideoInfo != null) {
      Map<String, String> props = new HashMap<>();
      props.put("content_id", contentId);
      props.put("content_type", contentType);
      props.put("info", URLEncoder.encode(deepEditVideoInfo.toString()));
      TrackUtils.sendPageExposureSimple("publish", "publish_video_info", props);
    }
  }
}
