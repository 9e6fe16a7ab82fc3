/*
 * Reads and writes the parts of a project's TixelDocument. It finds named or typed children of the
 * document element, and most getters create the child when it is missing. Extra fields live in a
 * Metadata1 on the document and a TrackMetadata1 on each track; both are created on first access.
 * Video clips lie end to end in the video group. appendVideoTrack places each new clip at the
 * current document duration, and the sequencing helpers re-pack inPoint, outPoint and startTime
 * after trims, splits and removals, then reset the document duration to the last clip's outPoint.
 * Audio is a single direct AudioTrack child, and its setters replace it whole rather than editing
 * it.
 */
package com.taobao.taopai.business.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.json.Metadata1;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.template.RecordStickerHelper;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.workspace.DirectoryLayout;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;
import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.BaseTask;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TimeRangeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 对 TixelDocument 中各类轨道和元数据的读写工具方法。
 */
public class ProjectCompat {

  /**
   * Names used as lookup keys by getChildTrackByName and written onto tracks by setNamedChild.
   * That method removes the first child with the same name before appending, so each name normally
   * marks one direct child of the document element.
   */
  public static final String RECORDER_FILTER_TRACK_NAME = "recorder-filter";
  public static final String EDITOR_FILTER_TRACK_NAME = "editor-filter";
  public static final String EFFECT_TRACK_GROUP_NAME = "effect-group";
  public static final String EFFECT_OVERLAY_TRACK_GROUP_NAME = "effect-overlay-group";
  public static final String BACKGROUND_IMAGE_NAME= "background-image";
  public static final String ANIMATION_TRACK_GROUP_NAME = "animation-group";
  public static final String VIDEO_TRACK_GROUP_NAME = "video-group";
  public static final String TEXT_TRACK_GROUP_NAME = "text-group";
  public static final String IMAGE_TRACK_GROUP_NAME = "image-group";
  public static final String STICKER_TRACK_GROUP_NAME = "sticker-group";
  public static final String EFFECT_HISTORY_TRACK_GROUP_NAME = "effect-history-group";

  /**
   * Each shard bit is a single distinct bit. Tracks carry these values as their shard mask.
   */
  public static final int SHARD_BIT_RECORDER_ONLY = 0x00020000;
  public static final int SHARD_BIT_TEXT = 0x00010000;
  public static final int SHARD_BIT_EFFECT = 0x00040000;
  public static final int SHARD_BIT_PENDING_EFFECT = 0x00080000;
  public static final int SHARD_BIT_SIDE_BLUR = 0x00100000;

  /**
   * The skin beautifier, face shaper, recorder filter and recorder sticker all share the
   * recorder-only bit. The enable checks compare a track's mask for equality with these values, so
   * a mask of 0 reads as disabled.
   */
  public static final int SHARD_MASK_SKIN_BEAUTIFIER = SHARD_BIT_RECORDER_ONLY;
  public static final int SHARD_MASK_FACE_SHAPER = SHARD_BIT_RECORDER_ONLY;
  public static final int SHARD_MASK_RECORDER_FILTER = SHARD_BIT_RECORDER_ONLY;
  public static final int SHARD_MASK_RECORDER_STICKER = SHARD_BIT_RECORDER_ONLY;

  public static final int SHARD_MASK_TEXT= SHARD_BIT_TEXT;
  public static final int SHARD_MASK_EFFECT = SHARD_BIT_EFFECT;
  public static final int SHARD_MASK_PENDING_EFFECT = SHARD_BIT_PENDING_EFFECT;

  public static final int SHARD_MASK_EDITOR_SIDE_BLUR = SHARD_BIT_SIDE_BLUR;

  /**
   * Player modes are bitwise complements of shard bits. IMAGE_EDIT, PREVIEW and EXPORT all equal
   * ~0x00020000 and clear only the recorder-only bit. EDIT is ~(0x00020000 | 0x00010000) =
   * ~0x00030000, which also clears the text bit. EDIT_EFFECT additionally clears 0x00040000.
   */
  public static final int PLAYER_MODE_IMAGE_EDIT = ~SHARD_BIT_RECORDER_ONLY;
  public static final int PLAYER_MODE_PREVIEW = ~SHARD_BIT_RECORDER_ONLY;
  public static final int PLAYER_MODE_EDIT = ~(SHARD_BIT_RECORDER_ONLY | SHARD_BIT_TEXT);
  /**
   * 专门在特效页面使用
   */
  public static final int PLAYER_MODE_EDIT_EFFECT = ~(SHARD_BIT_RECORDER_ONLY | SHARD_BIT_TEXT | SHARD_BIT_EFFECT);
  /**
   * Same value as PREVIEW and IMAGE_EDIT.
   */
  public static final int PLAYER_MODE_EXPORT = ~SHARD_BIT_RECORDER_ONLY;

  /**
   * 单曲
   */
  public static final int SIMPLE_MUSIC = 0;
  /**
   * 只读的音频
   */
  public static final int EFFECT_MUSIC = 1;
  /**
   * 无音频
   */
  public static final int NONE_MUSIC = -1;
  /**
   * getVideoCoverPath picks one of these suffixes from its png flag.
   */
  private static final String IMAGE_SUFFIX_PNG = ".png";
  private static final String IMAGE_SUFFIX_JPEG = ".jpg";
  private static final String TAG = "ProjectCompat";

  /**
   * The output sits in the process cache "video" directory, and its name depends only on the
   * current clock. For example, millis 1000 give "tp_merge_1000-v1.mp4", so two calls in the same
   * millisecond return the same file.
   */
  public static File createVideoOutputPath(Context context, Project project) {
    File cacheDir = DirectoryLayout.getProcessCacheDirByType(context, "video");
    cacheDir.mkdirs();
    String output = "tp_merge_" + System.currentTimeMillis() +"-v1.mp4";
    return new File(cacheDir, output);
  }

  /**
   * 封面文件的位置
   * @param context
   * @param project
   * @param png 是否为 png 格式
   * @return
   */
  public static File getVideoCoverPath(Context context, Project project, boolean png) {
    File cacheDir = DirectoryLayout.getProcessCacheDirByType(context, "poster");
    // The directory is created ahead of time so that callers can write the returned file directly.
    cacheDir.mkdirs();
    // The name comes from the Project object's hashCode, so repeated calls for the same object
    // give the same file. A hash of 12345 with png set gives "12345.png"; with png unset it gives
    // "12345.jpg".
    String hash = String.valueOf(project.hashCode());
    return new File(cacheDir,  hash + (png ? IMAGE_SUFFIX_PNG : IMAGE_SUFFIX_JPEG));
  }

  /**
   * Returns the canvas size as a (width, height) pair.
   */
  public static Pair<Integer, Integer> getVideoAspect(Project project) {
    TixelDocument d = project.getDocument();
    return Pair.create(d.getWidth(), d.getHeight());
  }

  /**
   * Gives null when there is no clip. Otherwise it takes a key frame from the first clip's file at
   * the position where that clip's visible part begins. Calling it creates the video group if it
   * is missing.
   */
  public static Bitmap getPosterImage(TixelDocument tixelDocument) {
    TrackGroup tracks = getVideoTrackGroup(tixelDocument);
    if (!tracks.hasChildNodes()) {
      return null;
    }
    VideoTrack videoTrack = (VideoTrack) tracks.getFirstChild();
    // inPoint minus startTime is the offset into the clip's content in seconds, and the factor
    // 1000 turns it into milliseconds. For example, inPoint 2.0 and startTime 0.5 give 1500.
    int value = (int)((videoTrack.getInPoint() - videoTrack.getStartTime()) * 1000);
    return MediaUtil.getKeyFrame(videoTrack.getPath(), value, -1);
  }

  /**
   * 判断是否可以直接导出原视频
   *
   * @param project
   * @return
   */
  public static boolean isDirectExport(Project project, long maxSize) {
    // The checks run in order and any one of them can reject. The original file must have a
    // positive size below maxSize, there must be no added music, and isNotEdited must hold.
    long length = FileUtil.getFileSize(getOrgVideoPath(project));
    if (length <= 0) {
      return false;
    }

    // The bound is exclusive: a file exactly maxSize bytes long is rejected.
    if (length >= maxSize) {
      return false;
    }
    // An audio track with a non-empty path counts as added music.
    if (!isEmpty(getAudioTrack(project))) {
      return false;
    }

    return isNotEdited(project);
  }

  /**
   * These accessors share one Metadata1 on the document. getMetadata creates it on first use, so
   * they never see null metadata.
   */
  public static long getOrgVideoId(Project project) {
    return getMetadata(project).videoId;
  }

  public static void setOrgVideoId(Project project, long videoId) {
    getMetadata(project).videoId = videoId;
  }

  public static String getOrgVideoPath(Project project) {
    return getMetadata(project).orgVideoPath;
  }

  public static void setOrgVideoPath(Project project, String path) {
    getMetadata(project).orgVideoPath = path;
  }

  public static boolean isMergeByOriginalVideo(Project project) {
    return getMetadata(project).isMergeByOriginalVideo;
  }

  public static void setMergeByOriginalVideo(Project project, boolean is) {
    getMetadata(project).isMergeByOriginalVideo = is;
  }

  /**
   * 是否修改了视频的原始内容，
   * 相关的操作包括：特效，多个视频，裁剪，滤镜，音频，贴纸，动画和文字的调整。
   * @param project
   * @return
   */
  public static boolean isNotEdited(Project project) {
    // getVideoTrackGroup and the other lazy getters used below create missing groups and tracks,
    // so this check can add empty children to the document.
    TixelDocument document = project.getDocument();
    TrackGroup videoTracks = getVideoTrackGroup(document);

    // More than one clip always counts as edited.
    if (videoTracks.getChildNodes().getLength() > 1) {
      return false;
    }

    // An empty video group yields null here, which skips the per-clip checks.
    VideoTrack videoTrack = (VideoTrack) videoTracks.getFirstChild();
    if (videoTrack != null) {
      // 发生过修改
      if (getMetadata(videoTrack).clipped) {
        return false;
      }
      // 发生的跳帧
      if (0 != getVideoStartTimeUs(videoTrack)) {
        return false;
      }
    }

    // 关闭了原声
    if (isPrimaryTrackAudioMute(project)) {
      return false;
    }

    // 添加过音频
    if (!isEmpty(getAudioTrack(document))) {
      return false;
    }

    // 如果有贴纸特效
    if (getStickerTrack(document) != null) {
      return false;
    }
    // 如果有动画
    if (getAnimationTrackGroup(document) != null) {
      return false;
    }

    // 如果有视频特效
    TrackGroup effects = getEffectTrack(document);
    // Unlike the animation group, the effect group only counts when it has children.
    if (effects != null && effects.hasChildNodes()) {
      return false;
    }
    if (getTextTrackGroup(document).hasChildNodes()) {
      return false;
    }

    // 滤镜
    if (!isEmpty(getEditorFilter(document))) {
      return false;
    }

    return true;
  }

  public static boolean isFaceShaperEnable(Project project) {
    FaceShaperTrack shapeTrack = getFaceShaperTrack(project.getDocument());
    // Enabled means the mask equals SHARD_MASK_FACE_SHAPER exactly. getFaceShaperTrack creates a
    // missing track with that mask, so a fresh document reads as enabled.
    return shapeTrack.getShardMask() == SHARD_MASK_FACE_SHAPER;
  }

  public static void setFaceShaperEnable(Project project, boolean enable) {
    FaceShaperTrack shapeTrack = getFaceShaperTrack(project.getDocument());
    // Disabling stores 0 rather than removing the track, so its parameters are kept.
    shapeTrack.setShardMask(enable ? SHARD_MASK_FACE_SHAPER : 0);
  }

  public static String getDraftKey(TixelDocument document) {
    // The draft key is kept in the document's Metadata1.
    return getMetadata(document).draftKey;
  }

  public static void setDraftKey(TixelDocument document, String key) {
    getMetadata(document).draftKey = key;
  }

  public static Document createDocument() {
    return Sessions.newDocument();
  }

  public static float getAspectRatio(Project project) {
    TixelDocument doc = project.getDocument();
    // Float division, so 720×1280 gives 0.5625. A height of 0 gives an infinite or NaN result
    // rather than an exception.
    return (float) doc.getWidth() / (float) doc.getHeight();
  }

  public static void setVideoSize(Project project, int width, int height) {
    TixelDocument doc = project.getDocument();
    doc.setCanvasSize(width, height);
  }

  /**
   * 清除所有的视频, 并将时长置 0
   * @param project
   */
  /**
   * Makes the template slot's video the project's only video, at the slot's size, so that the
   * cut page cuts it.
   */
  public static void setUpVideoCut(Project project, com.taobao.taopai.business.template.ParameterizedVideo video) {
    // Clearing first resets the document duration to 0, so the single clip is the only content.
    clearVideoTrackList(project);
    // The clip starts at 0, so its outPoint equals its content duration read from the file.
    VideoTrack videoTrack = addVideoTrack(project, video.getPath(), 0f);
    // The document duration becomes that outPoint. For example, an 8.5 s file gives a duration of
    // 8.5.
    project.getDocument().setDuration(videoTrack.getOutPoint());
    // The canvas size changes only when both dimensions are positive; otherwise the previous size
    // stays.
    if (video.getWidth() > 0 && video.getHeight() > 0) {
      setVideoSize(project, video.getWidth(), video.getHeight());
    }
  }

  /**
   * Empties the video group and sets the document duration to 0. Other groups, such as text and
   * audio, are left as they are.
   */
  public static void clearVideoTrackList(Project project) {
    TixelDocument document = project.getDocument();
    clear(getVideoTrackGroup(document));
    document.setDuration(0);
  }

  /**
   * Deletes each clip's file from disk before clearing the tracks. The order matters because the
   * paths are read from the tracks that clearVideoTrackList removes.
   */
  public static void reset(Project project) {
    TrackGroup videoTracks = getVideoTrackGroup(project.getDocument());
    for (Node child : videoTracks.getChildNodes()) {
      VideoTrack videoTrack = (VideoTrack) child;
      new File(videoTrack.getPath()).delete();
    }
    clearVideoTrackList(project);
    File dir = project.getProjectDir();
    // Temporary files in the project directory are cleared, and then the project cache directory
    // is deleted recursively.
    if (dir != null) {
      TPFileUtils.clearTempFiles(dir);
    }
    File cache = project.getProjectCacheDir();
    if (dir != null) {
      TPFileUtils.deleteRecursive(cache);
    }
  }

  /**
   * Removes the first child repeatedly until none is left, rather than iterating over a child list
   * that changes during removal.
   */
  public static void clear(TrackGroup list) {
    while (list.hasChildNodes()) {
      list.removeChild(list.getFirstChild());
    }
  }

  public static void addTextTrack(Project project, TextTrack track) {
    // The text group is created on first access, so adding works on a fresh document.
    TrackGroup list = getTextTrackGroup(project);
    list.appendChild(track);
  }

  public static void removeTextTrack(Project project, TextTrack track) {
    TrackGroup list = getTextTrackGroup(project);
    list.removeChild(track);
  }

  public static void clearTextTrackGroup(Project project) {
    clear(getTextTrackGroup(project));
  }

  /**
   * 添加视频轨道
   * @param project
   * @return
   */
  public static VideoTrack addVideoTrack(Project project) {
    // Appends a track with no path or timing. Callers such as addClip then call setPath and
    // appendVideoTrack, and that order is needed because appendVideoTrack reads the content
    // duration that setPath stores.
    TixelDocument document = project.getDocument();
    VideoTrack videoTrack = document.createNode(VideoTrack.class);
    getVideoTrackGroup(document).appendChild(videoTrack);
    return videoTrack;
  }

  /**
   * Builds a clip from a file path, placing it at the end of the timeline.
   */
  private static void addClip(Project project, String path) {
    VideoTrack videoTrack = addVideoTrack(project);
    setPath(videoTrack, path);
    appendVideoTrack(project, videoTrack);
    // The raw index is the clip count after appending, so it starts at 1. With two clips already
    // present, the new clip gets 3. The public overloads take the index from the caller instead.
    setRawIndex(videoTrack, getVideoTrackCount(project));
  }

  /**
   * @param project
   * @param rawIndex 表示文件的序号，可能被排序，但是rawIndex不会改变
   * @param path 文件的位置
   * @param contentDurationUs 文件的长度
   */
  public static void addClip(Project project, int rawIndex, String path, long contentDurationUs) {
    TixelDocument tixelDocument = project.getDocument();
    int width = tixelDocument.getWidth();
    int height = tixelDocument.getHeight();
    VideoTrack videoTrack = addVideoTrack(project);

    // The content size is copied from the current canvas, not read from the file.
    setContentSize(videoTrack, width, height);
    // Uses the caller's duration instead of reading it from the file; width, height and file size
    // are still read from the file.
    setPath(videoTrack, path, contentDurationUs);
    appendVideoTrack(project, videoTrack);
    setRawIndex(videoTrack, rawIndex);
  }

  /**
   * 创建从 {@code startTime} 开始的视频轨道并加入视频轨道组
   *
   * @param project
   * @param path
   * @param startTime
   * @return
   */
  public static VideoTrack addVideoTrack(Project project, String path, float startTime) {
    TixelDocument document = project.getDocument();
    // The track is created detached, timed, and only then appended to the group.
    TrackGroup list = getVideoTrackGroup(project);

    VideoTrack videoTrack = document.createNode(VideoTrack.class);
    setPath(videoTrack, path);

    // The content duration is available only after setPath has stored it in the metadata.
    float contentDuration = getContentDuration(videoTrack);
    // startTime, inPoint and outPoint are set together so that content time 0 maps to startTime.
    // With startTime 2 and a 5 s file, the result is in 2, out 7 and start 2.
    videoTrack.setStartTime(startTime);
    videoTrack.setInPoint(startTime);
    videoTrack.setOutPoint(startTime + contentDuration);

    // The document duration is not changed here; setUpVideoCut sets it afterwards.
    list.appendChild(videoTrack);
    return videoTrack;
  }

  /**
   * 在视频文件列表后添加一个视频
   *
   * @param videoTrack
   */
  public static void appendVideoTrack(Project project, VideoTrack videoTrack) {
    TixelDocument document = project.getDocument();
    // Uses the full content duration and ignores any earlier trim. The track is placed where the
    // document currently ends.
    float duration = getContentDuration(videoTrack);
    float durationSum = document.getDuration();
    float documentDuration = duration + durationSum;

    // For example, a document duration of 10 and a 4 s clip give in 10, out 14, start 10, and a
    // new document duration of 14.
    videoTrack.setInPoint(durationSum);
    videoTrack.setOutPoint(documentDuration);
    videoTrack.setStartTime(durationSum);

    document.setDuration(documentDuration);
  }

  public static int getVideoTrackCount(Project project) {
    // Counts the children of the video group, creating the group when it is missing.
    return getVideoTrackGroup(project.getDocument()).getChildNodes().getLength();
  }

  public static VideoTrack getVideoTrackByIndex(Project project, int index) {
    return (VideoTrack) getVideoTrackGroup(project).getChildNodes().item(index);
  }

  public static void setClipList(Project project, List<TPVideoBean> list) {
    // Replaces all clips. Each bean's videoTimes is in milliseconds and is converted to
    // microseconds, and the raw index is the 0-based list position.
    clearVideoTrackList(project);
    int count = list.size();
    for (int index = 0; index < count; ++ index) {
      TPVideoBean videoBean = list.get(index);

      VideoTrack videoTrack = addVideoTrack(project);
      setPath(videoTrack, videoBean.videoFile, TimeUnit.MILLISECONDS.toMicros(videoBean.videoTimes));
      appendVideoTrack(project, videoTrack);
      setRawIndex(videoTrack, index);
    }
  }

  /**
   * 先删除，再重新排列列表
   *
   * @param beanList
   */
  @Deprecated
  public static void removeMontageClips(Project project, List<TPVideoBean> beanList) {
    TixelDocument document = project.getDocument();
    TrackGroup list = getVideoTrackGroup(document);

    // For each bean, only the first clip with a matching path is removed. TextUtils.equals also
    // matches two null paths.
    for (TPVideoBean bean : beanList) {
      String path = bean.videoFile;
      for (Node child : list.getChildNodes()) {
        VideoTrack videoTrack = (VideoTrack) child;
        if (TextUtils.equals(videoTrack.getPath(), path)) {
          list.removeChild(videoTrack);
          // The break leaves the inner loop right after removeChild, so it does not keep iterating
          // over a list that has just changed.
          break;
        }
      }
    }

    // Re-packs all remaining clips from time 0 and sets the document duration to the last clip's
    // outPoint.
    sequenceVideoTrackList(document, list);
  }

  /**
   * 调整第 index 处视频的裁剪范围，时间单位为微秒
   *
   * @param index
   * @param startUs
   * @param outPoint
   */
  public static void setVideoTimeRangeUs(TixelDocument document, TrackGroup videoTracks, int index,
                                         long startUs, long outPoint) {
    // Converts both values from microseconds to seconds for the per-clip overload. For example,
    // 1,500,000 becomes 1.5.
    setVideoTimeRange(document, videoTracks, index, startUs / (float) 1e6, outPoint / (float) 1e6);
  }

  /**
   * @param startUs
   * @param outPoint
   */
  public static void setVideoTimeRangeUs(TixelDocument document, TrackGroup videoTracks, long startUs,
      long outPoint) {
    // The second value passed is the window length, not an end point. For example, startUs
    // 2,000,000 and outPoint 5,000,000 give inPoint 2.0 and a length of 3.0.
    setVideoTimeRange(document, videoTracks, startUs / (float) 1e6, (outPoint - startUs) / (float)
        1e6);
  }

  public static void setVideoTimeRangeMillis(TixelDocument document, TrackGroup videoTracks, long startUs, long
      outPoint) {
    // Both values are divided by 1e3, so they are read as milliseconds despite the parameter name.
    // For example, 2000 and 5000 give 2.0 and 3.0.
    setVideoTimeRange(document, videoTracks, startUs / (float)
        1e3, (outPoint - startUs) / (float)1e3);
  }


  /**
   * Keeps a window of the clips' concatenated content: it starts at inPoint and its length is the
   * last argument. Each clip is laid out from its full content duration, so earlier trims are
   * discarded, and every clip is marked clipped.
   */
  static void setVideoTimeRange(TixelDocument document, TrackGroup videoTracks, float inPoint, float outPoint) {
    float startTime = 0;
    for (Node child : videoTracks.getChildNodes()) {
      VideoTrack videoTrack = (VideoTrack) child;
      float duration = getContentDuration(videoTrack);
      // offsetStartTime is where this clip's content would start if the window began at 0.
      float offsetStartTime = startTime - inPoint;
      // Clamping to [0, outPoint] makes a clip that lies wholly outside the window end with
      // inPoint equal to outPoint, a zero-length visible part. For example, clips of 4 s and 6 s
      // with inPoint 3 and length 2 get 0..1 (start −3) and 1..2 (start 1).
      videoTrack.setInPoint(MathUtils.clamp(offsetStartTime, 0, outPoint));
      videoTrack.setStartTime(offsetStartTime);
      startTime += duration;
      videoTrack.setOutPoint(MathUtils.clamp(startTime - inPoint, 0, outPoint));

      setVideoClipped(videoTrack, true);
    }
    // Re-packs from the first clip and sets the document duration. In the example above it becomes
    // 2.
    sequenceVideoTrackList(document, videoTracks);
  }

  /**
   * 对第 index 位置的视频进行裁剪调整
   * 会调整其 outPoint, startTime, 并重新排列其后的视频
   *
   * @param trackGroup 视频列表
   * @param index 位置
   * @param inPoint
   * @param outPoint
   */
  public static void setVideoTimeRange(TixelDocument document, TrackGroup trackGroup, int index, float inPoint, float outPoint) {
    // inPoint and outPoint here are positions in this clip's content. The clip's own timeline
    // inPoint stays where it is.
    VideoTrack videoTrack = (VideoTrack) trackGroup.getChildNodes().item(index);
    float origInPoint = videoTrack.getInPoint();
    // For example, a clip at timeline inPoint 10 trimmed to content 2..5 gets outPoint 5 − 2 + 10
    // = 13 and startTime 10 − 2 = 8. Content time 2 then shows at timeline 10.
    videoTrack.setOutPoint(outPoint - inPoint + origInPoint);
    videoTrack.setStartTime(origInPoint - inPoint);

    // Only the clips after this one are shifted, and the document duration follows the last clip.
    // This overload does not set the clipped flag.
    sequenceVideoTrackList(document, trackGroup, videoTrack);
  }

  /**
   * 对第 {@code index} 处的视频在 {@code splitTime} 处进行拆分，时间单位为微秒。
   *
   * @param index
   * @param splitTime
   */
  public static void splitUs(Project project, TrackGroup videoTracks, int index, long splitTime) {
    // Converts microseconds to seconds. For example, 3,000,000 becomes 3.0.
    split(project, videoTracks, index, splitTime / (float) 1e6);
  }

  /**
   * 对第 {@code index} 处的视频在内容时间 {@code splitTime} 处进行拆分，
   * 拆分出的前半部分插入到原视频之前。
   * @param project
   * @param videoTracks
   * @param index
   * @param splitTime
   */
  public static void split(Project project, TrackGroup videoTracks, int index, float splitTime) {
    // splitTime is a time in the clip's content.
    VideoTrack videoTrack = (VideoTrack) videoTracks.getChildNodes().item(index);

    float origStartTime = videoTrack.getStartTime();
    float origInPoint = videoTrack.getInPoint();
    float origOutPoint = videoTrack.getOutPoint();

    // Adding startTime maps the content time onto the timeline. With startTime 8, inPoint 10 and
    // outPoint 13, a splitTime of 3 gives 11.
    float newSplitTime = splitTime + origStartTime;
    // The split point must lie strictly inside (inPoint, outPoint). A point equal to either end is
    // logged and nothing changes.
    if (newSplitTime <= origInPoint || origOutPoint <= newSplitTime) {
      Log.fe(TAG, "split content time %.3f is not in range (%.3f, %.3f) " +
              "startTime=%.3f", splitTime, origInPoint, origOutPoint, origStartTime
      );
      return;
    }

    // The deep clone keeps the same startTime, so both pieces map content to the timeline the same
    // way.
    VideoTrack newVideoTrack = (VideoTrack) videoTrack.cloneNode(true);
    videoTrack.setInPoint(newSplitTime);
    // The original keeps 11..13 and the clone gets 10..11. The pieces touch, so neither
    // re-sequencing nor a duration change is needed.
    newVideoTrack.setOutPoint(newSplitTime);
    videoTracks.insertBefore(newVideoTrack, videoTrack);
  }

  private static void sequenceVideoTrackList(TixelDocument document, @NonNull TrackGroup list) {
    // A null anchor means re-packing starts at the first clip, at time 0.
    sequenceVideoTrackList(document, list, null);
  }

  private static void sequenceVideoTrackList(TixelDocument document, @NonNull TrackGroup trackGroup, @Nullable VideoTrack videoTrack) {
    sequenceVideoTrackList(trackGroup, videoTrack);
    Track lastVideoTrack = (Track) trackGroup.getLastChild();
    // The document duration becomes the last clip's outPoint, or 0 when the group is empty.
    document.setDuration(lastVideoTrack != null ? lastVideoTrack.getOutPoint() : 0);
  }

  /**
   * 重新排列 videoTrack 之后视频的 inPoint, outpoint, startTime， 保持视频间隔为 0
   */
  public static void sequenceVideoTrackList(@NonNull TrackGroup trackGroup, @Nullable VideoTrack videoTrack) {
    // Each following clip is moved to begin where the previous one ends. Its visible length is
    // kept, and its startTime shifts by the same amount so the same content stays visible.
    float baseOffset = videoTrack != null ? videoTrack.getOutPoint() : 0;

    Node next = videoTrack == null ? trackGroup.getFirstChild() : videoTrack.getNextSibling();
    while (next != null) {
      VideoTrack nextVideoTrack = (VideoTrack) next;
      float origInPoint = nextVideoTrack.getInPoint();
      float origOutPoint = nextVideoTrack.getOutPoint();
      float origStartTime = nextVideoTrack.getStartTime();

      nextVideoTrack.setInPoint(baseOffset);

      // For example, with baseOffset 13 and a next clip at in 20, out 25, start 18, the offset is
      // −7. That gives in 13, out 18 and start 11, and the next baseOffset is 18.
      float offset = baseOffset - origInPoint;
      baseOffset = origOutPoint + offset;
      nextVideoTrack.setOutPoint(baseOffset);

      nextVideoTrack.setStartTime(origStartTime + offset);
      next = next.getNextSibling();
    }
  }

  public static TrackGroup getVideoTrackGroup(Project project) {
    return getVideoTrackGroup(project.getDocument());
  }

  /**
   * The group is created and named on first access, so these getters never return null but can
   * change the document.
   */
  public static TrackGroup getVideoTrackGroup(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();

    TrackGroup group = (TrackGroup) getChildTrackByName(tracks, VIDEO_TRACK_GROUP_NAME);
    if (group == null) {
      group = document.createNode(TrackGroup.class);
      group.setName(VIDEO_TRACK_GROUP_NAME);
      setNamedChild(tracks, VIDEO_TRACK_GROUP_NAME, group);
    }
    return group;
  }

  private static void setAnimationTrackGroup(TixelDocument document, @Nullable TrackGroup list) {
    // Passing null removes the animation group.
    setNamedChild(document.getDocumentElement(), ANIMATION_TRACK_GROUP_NAME, list);
  }

  /**
   * Looks up the animation group without creating one, so this returns null when the group is
   * absent.
   */
  @Nullable
  private static TrackGroup getAnimationTrackGroup(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();
    return (TrackGroup) getChildTrackByName(tracks, ANIMATION_TRACK_GROUP_NAME);
  }

  @Nullable
  public static TrackGroup getEffectTrack(Project project) {
    return getEffectTrack(project.getDocument());
  }

  /**
   * Does not create the group, unlike most getters here.
   */
  @Nullable
  private static TrackGroup getEffectTrack(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();
    return (TrackGroup) getChildTrackByName(tracks, EFFECT_TRACK_GROUP_NAME);
  }

  /**
   * The history group is created lazily with shard mask 0.
   */
  private static TrackGroup getEffectTrackHistory(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();
    TrackGroup group = (TrackGroup) getChildTrackByName(tracks, EFFECT_HISTORY_TRACK_GROUP_NAME);
    if (group == null) {
      group = document.createNode(TrackGroup.class);
      group.setShardMask(0);
      setNamedChild(tracks, EFFECT_HISTORY_TRACK_GROUP_NAME, group);
    }
    return group;
  }

  /**
   * Installs a new effect group and keeps the current one in the history group.
   */
  public static void pushEffectTrack(Project project,  @Nullable TrackGroup list) {
    TixelDocument document = project.getDocument();
    TrackGroup documentElement = document.getDocumentElement();
    //先保存历史的特效轨道
    TrackGroup listHistory = getEffectTrackHistory(document);
    TrackGroup listOld = (TrackGroup) getChildTrackByName(documentElement,
        EFFECT_TRACK_GROUP_NAME);
    // A current effect group is appended to the history before the replacement is installed.
    if (listOld != null) {
      listHistory.appendChild(listOld);
    }
    if (list != null) {
      // The installed group always gets SHARD_MASK_EFFECT. A null list leaves no effect group.
      list.setShardMask(ProjectCompat.SHARD_MASK_EFFECT);
    }
    setNamedChild(documentElement, EFFECT_TRACK_GROUP_NAME, list);
  }

  /**
   * Restores the most recent history entry as the effect group.
   */
  public static void popEffectTrack(Project project) {
    TixelDocument document = project.getDocument();
    TrackGroup documentElement = document.getDocumentElement();
    TrackGroup listHistory = getEffectTrackHistory(document);
    TrackGroup listOld = null;
    // An empty history yields null, which removes the current effect group.
    if (listHistory.hasChildNodes()) {
      listOld = (TrackGroup) listHistory.getLastChild();
    }
    if (listOld != null) {
      // The restored group gets SHARD_MASK_EFFECT again.
      listOld.setShardMask(ProjectCompat.SHARD_MASK_EFFECT);
    }
    setNamedChild(documentElement, EFFECT_TRACK_GROUP_NAME, listOld);
  }

  /**
   * The raw index is kept in the track metadata and is not changed when clips are reordered.
   */
  public static void setRawIndex(Track track, int index) {
    getMetadata(track).rawIndex = index;
  }
  public static int getRawIndex(Track track) {
    return getMetadata(track).rawIndex;
  }

  /**
   * The speed level is stored in the document metadata.
   */
  public static void setVideoSpeedLevel(Project project, int speedLevel) {
    getMetadata(project).speedLevel = speedLevel;
  }

  public static int getVideoSpeedLevel(Project project) {
    return getMetadata(project).speedLevel;
  }

  @Deprecated
  public static void setCutDelete(Project project, boolean bl) {
    getMetadata(project).cutDelete = bl;
  }

  public static boolean getCutDelete(Project project) {
    return getMetadata(project).cutDelete;
  }

  /**
   * This is the offset into the clip's content where its visible part begins. For example, inPoint
   * 10 with startTime 8 gives 2.0.
   */
  public static float getVideoStartTime(VideoTrack videoTrack) {
    return videoTrack.getInPoint() - videoTrack.getStartTime();
  }

  public static long getVideoStartTimeUs(VideoTrack videoTrack) {
    float durationSec = getVideoStartTime(videoTrack);
    // The long cast truncates toward zero, so 2.0 s becomes 2,000,000 µs.
    return (long)((durationSec) * 1e6f);
  }

  /**
   * isNotEdited reads this flag.
   */
  public static void setVideoClipped(VideoTrack videoTrack, boolean clipped) {
    getMetadata(videoTrack).clipped = clipped;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  //
  // Recorder Filter Object codes
  //
  ////////////////////////////////////////////////////////////////////////////////////
  @NonNull
  public static FilterTrack getRecorderFilter(Project project) {
    // Never null, because the track is created on demand.
    return getRecorderFilter(project.getDocument());
  }


  @NonNull
  private static FilterTrack getRecorderFilter(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();
    FilterTrack track = (FilterTrack) getChildTrackByName(tracks, RECORDER_FILTER_TRACK_NAME);
    if (track == null) {
      track = document.createNode(FilterTrack.class);
      track.setShardMask(SHARD_MASK_RECORDER_FILTER);
      setNamedChild(tracks, RECORDER_FILTER_TRACK_NAME, track);
    }
    return track;
  }

  public static int getRecorderFilterIndex(Project project) {
    // Creates the recorder filter if it is missing and returns the index from its metadata.
    FilterTrack filterTrack = getRecorderFilter(project.getDocument());
    TrackMetadata1 metaData = getMetadata(filterTrack);
    return metaData.index;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  //
  // Editor Filter Object codes
  //
  ////////////////////////////////////////////////////////////////////////////////////
  @NonNull
  private static FilterTrack getEditorFilter(Project project) {
    // The editor filter has no shard mask set when it is created, unlike the recorder filter.
    return getEditorFilter(project.getDocument());
  }

  @NonNull
  static FilterTrack getEditorFilter(TixelDocument document) {
    // The editor filter is looked up by name and created lazily.
    TrackGroup tracks = document.getDocumentElement();
    FilterTrack track = (FilterTrack) getChildTrackByName(tracks, EDITOR_FILTER_TRACK_NAME);
    if (track == null) {
      track = document.createNode(FilterTrack.class);
      setNamedChild(tracks, EDITOR_FILTER_TRACK_NAME, track);
    }
    return track;
  }


  /**
   * Reads the index that set(FilterTrack, FilterRes1) stores; reset(FilterTrack) sets it to 0.
   */
  public static int getEditorFilterIndex(Project project) {
    FilterTrack filterTrack = getEditorFilter(project.getDocument());
    TrackMetadata1 metaData = getMetadata(filterTrack);
    return metaData.index;
  }

  public static String getEditorFilterName(Project project) {
    FilterTrack filterTrack = getEditorFilter(project.getDocument());
    TrackMetadata1 metaData = getMetadata(filterTrack);
    return metaData.name;
  }


  ////////////////////////////////////////////////////////////////////////////////////
  //
  // TextTrack object code
  //
  ////////////////////////////////////////////////////////////////////////////////////
  public static TextTrack createTextTrack(Project project) {
    // The text track is created detached with the text bit as its mask; addTextTrack attaches it.
    TixelDocument doc = project.getDocument();
    TextTrack textTrack = doc.createNode(TextTrack.class);
    textTrack.setShardMask(SHARD_MASK_TEXT);
    return textTrack;
  }

  @NonNull
  public static TrackGroup getTextTrackGroup(TixelDocument document) {
    // Created on first access, with its name set by setNamedChild.
    TrackGroup tracks = document.getDocumentElement();

    TrackGroup group = (TrackGroup) getChildTrackByName(tracks, TEXT_TRACK_GROUP_NAME);
    if (group == null) {
      group = document.createNode(TrackGroup.class);
      setNamedChild(tracks, TEXT_TRACK_GROUP_NAME, group);
    }
    return group;
  }


  @NonNull
  public static TrackGroup getTextTrackGroup(Project project) {
    return getTextTrackGroup(project.getDocument());
  }

  /**
   * The reference points are positions on the concatenated content timeline of all clips, as
   * written by writeRelativeTimeRange.
   */
  public static float getReferenceInPoint(Track textTrack) {
    return getMetadata(textTrack).refInPoint;
  }

  public static int getInPointMillis(Track track) {
    // Truncates toward zero. For example, 1.2345 s gives 1234.
    return (int)(track.getInPoint() * 1000);
  }

  public static void setInPointMillis(Track track, int millis) {
    // Division by 1000f keeps fractions. For example, 1500 gives 1.5.
    track.setInPoint(millis / 1000f);
  }

  public static void setReferenceInPoint(Track textTrack, float referenceInput) {
    getMetadata(textTrack).refInPoint = referenceInput;
  }

  public static int getOutPointMillis(Track track) {
    return (int)(track.getOutPoint() * 1000);
  }

  public static void setOutPointMillis(Track track, int millis) {
    track.setOutPoint(millis / 1000f);
  }

  public static float getReferenceOutPoint(Track textTrack) {
    return getMetadata(textTrack).refOutPoint;
  }

  public static long getOutPointUs(Track track) {
    // The long cast truncates. For example, 2.5 s gives 2,500,000.
    return (long) (track.getOutPoint() * 1e6f);
  }

  public static void setReferenceOutPoint(Track textTrack, float referenceOutput) {
    getMetadata(textTrack).refOutPoint = referenceOutput;
  }

  /**
   * 将相对位置当作绝对位置进行填充
   *
   * @param textTrack
   * @param trackGroup
   */
  public static void readRelativeTimeRange(TextTrack textTrack, TrackGroup trackGroup) {
    // Maps the stored content positions back onto the timeline, one clip at a time. Each clip
    // covers the half-open range [duration, duration + contentDuration) of content.
    float refInPoint = getReferenceInPoint(textTrack);
    float refOutPoint = getReferenceOutPoint(textTrack);
    float duration = 0;
    for (Node child : trackGroup.getChildNodes()) {
      VideoTrack videoTrack = (VideoTrack) child;
      float contentDuration = getContentDuration(videoTrack);
      float endTime = duration + contentDuration;
      // For example, clips with 4 s and 6 s of content and a second clip with startTime 1:
      // refInPoint 5 falls in the second clip (4 ≤ 5 < 10), so inPoint = 1 + 1 = 2.
      if (duration <= refInPoint && refInPoint < endTime) {
        float refDelta = refInPoint - duration;
        textTrack.setInPoint(videoTrack.getStartTime() + refDelta);
      }
      // A reference at or past the end of all content matches no clip, so that end of the text
      // track keeps its old value.
      if (duration <= refOutPoint && refOutPoint < endTime) {
        float refDelta = refOutPoint - duration;
        textTrack.setOutPoint(videoTrack.getStartTime() + refDelta);
      }
      duration = endTime;
    }
  }

  /**
   * 将绝对位置当作相对位置保存
   *
   * @param textTrack
   * @param trackGroup
   */
  public static void writeRelativeTimeRange(TextTrack textTrack, TrackGroup trackGroup) {
    // Does the reverse of readRelativeTimeRange. It finds the clip whose visible range [inPoint,
    // outPoint) holds each end and stores the content position.
    float inPoint = textTrack.getInPoint();
    float outPoint = textTrack.getOutPoint();
    float duration = 0;
    for  (Node child : trackGroup.getChildNodes()) {
      VideoTrack videoTrack = (VideoTrack) child;
      float videoInPoint = videoTrack.getInPoint();
      float videoOutPoint = videoTrack.getOutPoint();
      // For example, a text inPoint of 2 inside a clip visible 1..5 with startTime 1, after 4 s of
      // earlier content, gives a reference of 4 + 2 − 1 = 5.
      if (videoInPoint <= inPoint && inPoint < videoOutPoint) {
        setReferenceInPoint(textTrack, duration + inPoint - videoTrack.getStartTime());
      }
      if (videoInPoint <= outPoint && outPoint < videoOutPoint) {
        setReferenceOutPoint(textTrack, duration + outPoint - videoTrack.getStartTime());
      }
      // The content durations added up here are the full lengths, matching the layout
      // readRelativeTimeRange expects.
      duration += getContentDuration(videoTrack);
    }

  }

  public static void setBottomUNorm(TextTrack textTrack, float bottomUNorm) {
    textTrack.setBottom(bottomUNorm, 2);
  }

  public static void setTopUNorm(TextTrack textTrack, float topUNorm) {
    textTrack.setTop(topUNorm, 2);
  }

  public static void setRightUNorm(TextTrack textTrack, float rightUNorm) {
    textTrack.setRight(rightUNorm, 2);
  }

  public static void setLeftUNorm(TextTrack textTrack, float leftUNorm) {
    textTrack.setLeft(leftUNorm, 2);
  }



  ////////////////////////////////////////////////////////////////////////////////////
  //
  // AudioTrack object code
  //
  ////////////////////////////////////////////////////////////////////////////////////

  @NonNull
  public static AudioTrack getAudioTrack(Project project) {
    return getAudioTrack(project.getDocument());
  }

  @NonNull
  public static AudioTrack getAudioTrack(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();
    AudioTrack track = getDirectChildTrackByType(tracks, AudioTrack.class);
    if (null == track) {
      track = document.createNode(AudioTrack.class);
      tracks.appendChild(track);
    }
    return track;
  }

  /**
   * 将track设置为文档中唯一的AudioTrack，替换已有的AudioTrack。
   *
   * @param track
   */
  private static void setAudioTrackVerbatim(Project project, @NonNull AudioTrack track) {
    // Replaces the first AudioTrack direct child in place, or appends the track when there is
    // none.
    setDirectChildTrackByType(project.getDocument().getDocumentElement(), AudioTrack.class,
        track);
  }

  public static void setPath(AudioTrack audioTrack, String filePath) {
    // The file size is stored in the track metadata. File.length gives 0 for a missing file, and
    // the catch handles cases such as a null path, where new File throws.
    audioTrack.setPath(filePath);

    try {
      getMetadata(audioTrack).fileSize = new File(filePath).length();
    } catch (Exception e) {
      Log.e(TAG, "", e);
    }

  }

  public static void setAudioTimeRangeMillis(AudioTrack audioTrack, float start, float end) {
    // Converts milliseconds to seconds. For example, 5000 and 30000 give 5.0 and 30.0.
    setAudioTimeRange(audioTrack, start / 1000f, end / 1000f);
  }
  /**
   * 设置音频的时间范围，{@code rangeStart >= rangeEnd} 时清除时间范围
   *
   * @param audioTrack
   * @param rangeStart
   * @param rangeEnd
   */
  public static void setAudioTimeRange(AudioTrack audioTrack, float rangeStart, float rangeEnd) {
    // A start that is not before the end removes the range. The default call
    // setAudioTrack(project, info) passes 0 and 0, so the track gets no range.
    if (rangeStart >= rangeEnd) {
      audioTrack.setTimeEdit(null);
      return;
    }
    // The range is a new TimeRangeEdit that replaces any previous time edit.
    TimeRangeEdit timeRangeEdit = Sessions.newInstance(TimeRangeEdit.class);
    timeRangeEdit.setRangeStart(rangeStart);
    timeRangeEdit.setRangeEnd(rangeEnd);
    audioTrack.setTimeEdit(timeRangeEdit);
  }

  @Deprecated
  public static int getAudioTimeRangeStartMillis(Project project) {
    // Returns 0 when no music is set, before reading the range.
    AudioTrack audioTrack = getAudioTrack(project);
    if (isEmpty(audioTrack)) {
      return 0;
    }
    return getAudioTimeRangeStartMillis(audioTrack);
  }

  public static int getAudioTimeRangeStartMillis(AudioTrack audioTrack) {
    return (int) (getAudioTimeRangeStart(audioTrack) * 1000);
  }

  /**
   * Without a TimeRangeEdit, the start is 0.
   */
  public static float getAudioTimeRangeStart(AudioTrack audioTrack) {
    BaseTask timeEdit = audioTrack.getTimeEdit();
    if (timeEdit instanceof TimeRangeEdit) {
      TimeRangeEdit timeRangeEdit = (TimeRangeEdit) timeEdit;
      return timeRangeEdit.getRangeStart();
    }
    return 0;
  }

  public static float getAudioTimeRangeEnd(AudioTrack audioTrack) {
    BaseTask timeEdit = audioTrack.getTimeEdit();
    if (timeEdit instanceof TimeRangeEdit) {
      TimeRangeEdit timeRangeEdit = (TimeRangeEdit) timeEdit;
      return timeRangeEdit.getRangeEnd();
    }
    // Without a range, the end is the full content duration, so an untrimmed track spans its whole
    // content.
    return getContentDuration(audioTrack);
  }

  public static int getAudioTimeRangeEndMillis(AudioTrack audioTrack) {
    return (int)(getAudioTimeRangeEnd(audioTrack) * 1000);
  }

  //////////////////////////////////////////////////////
  //
  //  AbstractTrack Codes
  //
  ////////////////////////////////////////////////////////


  @Nullable
  public static Track getChildTrackByName(@NonNull Track parent, @NonNull String name) {
    // Searches direct children only and returns the first match. Every child is cast to Track, and
    // Objects.equals also matches a null name against a null.
    for (Node node : parent.getChildNodes()) {
      Track child = (Track) node;
      if (Objects.equals(name, child.getName())) {
        return child;
      }
    }
    return null;
  }

  public static float getContentDuration(Track track) {
    // The content duration is the length of the source media in seconds, as stored in metadata.
    // getDuration below is the visible timeline length instead.
    TrackMetadata1 tmd = getMetadata(track);
    return tmd.duration;
  }

  public static long getContentDurationUs(Track track) {
    return (long) (getContentDuration(track) * 1e6f);
  }

  public static float getDuration(Track track) {
    // The visible length on the timeline. For example, inPoint 10 and outPoint 13 give 3.
    return track.getOutPoint() - track.getInPoint();
  }

  public static int getContentDurationMillis(Track track) {
    return (int) (getContentDuration(track) * 1000);
  }

  public static void setContentDurationUs(Track track, long durationUs) {
    // Converts microseconds to seconds. For example, 8,500,000 becomes 8.5.
    setContentDuration(track, durationUs / (float) 1e6);
  }

  public static void setContentDurationMillis(Track track, long durationMs) {
    setContentDuration(track, durationMs / (float) 1e3);
  }

  public static void setContentDuration(Track track, float duration) {
    TrackMetadata1 tmd = getMetadata(track);
    tmd.duration = duration;
  }

  /**
   * 滚动距离，单位毫秒
   */
  public static void setScrollMillis(AudioTrack audioTrack, float mScroll) {
    // Stores the scroll in seconds in the metadata field scrolls. For example, 1200 ms becomes
    // 1.2.
    setScroll(audioTrack, mScroll / 1000f);
  }

  public static int getScrollMillis(AudioTrack audioTrack) {
    return (int)(getScroll(audioTrack) * 1000);
  }

  public static float getScroll(Track audioTrack) {
    TrackMetadata1 tmd = getMetadata(audioTrack);
    return tmd.scrolls;
  }

  public static void setScroll(Track audioTrack, float scroll) {
    TrackMetadata1 tmd = getMetadata(audioTrack);
    tmd.scrolls = scroll;
  }

  @Deprecated
  public static AudioTrack createAudioTrack() {
    return Sessions.newDocument().createNode(AudioTrack.class);
  }

  public static AudioTrack createAudioTrack(Project project) {
    // Created in the project's document but not attached; the setters below attach it through
    // setAudioTrackVerbatim.
    return project.getDocument().createNode(AudioTrack.class);
  }

  /**
   *
   * @param project
   * @param trackInfo
   */
  public static void setAudioTrack(RaceMediaSource raceMediaSource, Project project, AudioTrack trackInfo) {
    // Replaces any music with trackInfo and forces its volume to 0.5. It then asks for render
    // volume 0, while clearAudioTrack with a media source asks for 100.
    doClearAudioTrack(project);
    trackInfo.setVolume(0.5f);
    setAudioTrackVerbatim(project, trackInfo);
    if (raceMediaSource != null) {
      setRenderSoundVolume(raceMediaSource, 0);
    }
  }

  /**
   * 设置渲染音频基础音量，仅在开关打开时生效
   * @param raceMediaSource
   * @param volume
   */
  public static void setRenderSoundVolume(RaceMediaSource raceMediaSource, int volume) {
    // The render volume changes only when the LabOrangeHelper switch is on; otherwise the call
    // does nothing.
    if (!LabOrangeHelper.isOpenRenderSoundVolume()) { //控制一下干预
      return;
    }
    if (raceMediaSource != null) {
      raceMediaSource.setRaceVolume(volume);
    }
  }


  /**
   * 清除当前设置的音频
   *
   * @param project
   */
  public static void clearAudioTrack(Project project) {
    // Clears the music without touching any media source volume.
    doClearAudioTrack(project);
  }

  public static void clearAudioTrack(RaceMediaSource raceMediaSource, Project project) {
    if (raceMediaSource != null) {
      setRenderSoundVolume(raceMediaSource, 100);
    }
    doClearAudioTrack(project);
  }

  private static void doClearAudioTrack(Project project) {
    // Clearing installs a new empty AudioTrack instead of removing it. getAudioTrack still finds a
    // track, isEmpty reports it as empty, and any previous volume is lost.
    AudioTrack audioTrack = createAudioTrack(project);
    setAudioTrackVerbatim(project, audioTrack);
  }

  public static void set(AudioTrack audioTrack, MusicInfo info) {
    // Fills the track from MusicInfo. The duration comes from the file itself, info.type becomes
    // the audio type id, and the audio type is always SIMPLE_MUSIC.
    getMetadata(audioTrack).name = info.name;
    setPath(audioTrack, info.filePath);
    setContentDurationMillis(audioTrack, MediaMetadataSupport.getDurationMillis(info.filePath, 0));
    setAudioType(audioTrack, ProjectCompat.SIMPLE_MUSIC);
    setTrackTid(audioTrack, info.musicId);
    setAudioTypeId(audioTrack, info.type);
    getMetadata(audioTrack).coverURL = info.logo;
  }

  /**
   * 设置音频轨道, 为 null 时清除音频
   *
   * @param project
   * @param trackInfo
   */
  public static void setAudioTrack(Project project, MusicInfo trackInfo) {
    // Starts at 0 and passes no range.
    setAudioTrack(project, trackInfo, 0);
  }


  /**
   * 设置音频轨道及其开始时间
   *
   * @param project
   * @param trackInfo
   * @param startTime
   */
  public static void setAudioTrack(Project project, MusicInfo trackInfo, float startTime) {
    // Calls the full overload with endTime 0. So the range is cleared unless startTime is
    // negative, which leaves the range [startTime, 0).
    setAudioTrack(project, trackInfo, startTime, 0, 0);
  }

  public static void setAudioTrack(Project project, MusicInfo trackInfo, float startTime,
      float endTime, float startOffset) {
    // A null trackInfo clears the music.
    if (trackInfo == null) {
      clearAudioTrack(project);
      return;
    }
    AudioTrack audioTrack;
    audioTrack = createAudioTrack(project);
    // Each call builds a new track at volume 0.5, so the previous track's volume is not kept.
    audioTrack.setVolume(0.5f);

    setAudioType(audioTrack, ProjectCompat.SIMPLE_MUSIC);
    setPath(audioTrack, trackInfo.filePath);
    setAudioTimeRange(audioTrack, startTime, endTime);
    TrackMetadata1 tmd = getMetadata(audioTrack);
    tmd.name = trackInfo.name;
    tmd.tid = trackInfo.musicId;
    // MusicInfo.duration is in milliseconds. For example, 30000 becomes 30.0 s.
    tmd.duration = trackInfo.duration / 1000f;
    // startOffset is stored unchanged as the scroll, which getScrollMillis reads as seconds.
    tmd.scrolls = startOffset;

    setAudioTrackVerbatim(project, audioTrack);
  }

  public static void setAudioTrack(Project project, AudioTrack audioTrackInfo) {
    doClearAudioTrack(project);
    // The given track's volume is overwritten with 0.5 before it replaces the current music.
    audioTrackInfo.setVolume(0.5f);
    setAudioTrackVerbatim(project, audioTrackInfo);
  }

  public static boolean hasAudioTrack(Project project) {
    // Music counts as present when the audio track has a non-empty path.
    return !isEmpty(getAudioTrack(project));
  }

  public static boolean hasEditableAudioTrack(Project project) {
    // Music is editable only when it is present and its type is SIMPLE_MUSIC.
    return isSimpleMusic(getAudioTrack(project));
  }

  public static boolean isMusicPaster(Project project) {
    return project == null;
  }

  /**
   * @param project
   * @param path
   * @param fromMillis
   * @param tid
   */
  public static void setAudioTrack(Project project, String path, long fromMillis, String tid) {
    // A new track replaces the music, but it keeps the previous track's volume.
    AudioTrack audioTrack = createAudioTrack(project);
    AudioTrack originAudioTrack = getAudioTrack(project);

    // The type is set to SIMPLE_MUSIC again, because the replaced track may have been of another
    // type.
    setAudioType(audioTrack, ProjectCompat.SIMPLE_MUSIC);//之前可能为合成音频
    setPath(audioTrack, path);
    setContentDurationMillis(audioTrack, MediaMetadataSupport.getDurationMillis(path, 0));
    setTrackTid(audioTrack, tid);
    audioTrack.setVolume(originAudioTrack.getVolume());

    // The range runs from fromMillis to the end of the file. For example, fromMillis 5000 with a
    // 30 s file gives 5..30. If fromMillis reaches the duration, or the duration reads as 0, the
    // range is cleared.
    setAudioTimeRange(audioTrack, fromMillis / 1000f, getContentDuration(audioTrack));

    setAudioTrackVerbatim(project, audioTrack);
  }

  @Nullable
  public static String getTrackTid(@Nullable Track audioTrack) {
    // Returns null for a null track, without creating metadata.
    if (audioTrack == null) {
      return null;
    }
    TrackMetadata1 tmd = getMetadata(audioTrack);
    return tmd.tid;
  }

  public static float getMusicTrackAudioVolume(Project project) {
    // The music volume lives on the audio track, which is created when it is missing.
    return getAudioTrack(project).getVolume();
  }

  public static void setMusicTrackAudioVolume(Project project, float volume) {
    getAudioTrack(project).setVolume(volume);
  }

  public static void setTrackTid(@Nullable Track audioTrack, String tid) {
    TrackMetadata1 tmd = getMetadata(audioTrack);
    tmd.tid = tid;
  }

  public static float getPrimaryTrackAudioVolume(Project project) {
    // The volume and mute flag of the clips' own sound are stored on the video group, not on each
    // clip.
    return getVideoTrackGroup(project).getVolume();
  }

  public static boolean isPrimaryTrackAudioMute(Project project) {
    return getVideoTrackGroup(project).isMute();
  }

  public static void setPrimaryTrackAudioVolume(Project project, float volume) {
    getVideoTrackGroup(project).setVolume(volume);
  }

  public static void setPrimaryTrackAudioMute(Project project, boolean mute) {
    getVideoTrackGroup(project).setMute(mute);
  }

  @Deprecated
  public static void setNeedAudio(Project project, boolean bl) {
    // Needing audio is the inverse of muting.
    setPrimaryTrackAudioMute(project, !bl);
  }

  public static boolean isEmpty(Project project) {
    // Empty means there are no clips; the video group is created if it is missing.
    return !getVideoTrackGroup(project.getDocument()).hasChildNodes();
  }

  public static boolean isEmpty(@Nullable AudioTrack audioTrack) {
    return audioTrack == null || TextUtils.isEmpty(audioTrack.getPath());
  }

  private static boolean isEmpty(@Nullable FilterTrack filterTrack) {
    // A filter counts as empty when it has no colour palette path. set() fills it through
    // setContentDir, and reset() clears it.
    return filterTrack == null || TextUtils.isEmpty(filterTrack.getColorPalettePath());
  }

  @Deprecated
  public static boolean getNeedAudio(Project project) {
    return !isPrimaryTrackAudioMute(project);
  }

  public static boolean getDefaultNeedAudio(Project project) {
    // By default original audio is wanted only when no music track is set.
    boolean hasContent = hasAudioTrack(project);
    return !hasContent;
  }

  public static File newCaptureFilePath(Project project) {
    // A new temporary ".mp4" name from TPFileUtils, placed in the project directory.
    File cacheDir = project.getProjectDir();
    String fileName = TPFileUtils.getOutputFileName("temp", ".mp4");
    return new File(cacheDir, fileName);
  }

  public static void setAudioType(@NonNull AudioTrack audioTrack, int audioType) {
    TrackMetadata1 tmd = getMetadata(audioTrack);
    tmd.audioType = audioType;
  }

  public static boolean isAudioTrackReadOnly(Project project) {
    AudioTrack audioTrack = getAudioTrack(project);
    // getAudioTrack never returns null here, so only the type check decides the result.
    return audioTrack != null && getAudioType(audioTrack) == ProjectCompat.EFFECT_MUSIC;
  }

  public static boolean isSimpleMusic(@Nullable AudioTrack audioTrack) {
    // Requires both a path and type SIMPLE_MUSIC.
    return !isEmpty(audioTrack) && getAudioType(audioTrack) == ProjectCompat.SIMPLE_MUSIC;
  }

  private static int getAudioType(@Nullable AudioTrack audioTrack) {
    if (audioTrack == null) {
      // NONE_MUSIC stands for a null track.
      return ProjectCompat.NONE_MUSIC;
    }
    TrackMetadata1 tmd = getMetadata(audioTrack);
    return tmd.audioType;
  }

  public static void setAudioTypeId(@NonNull AudioTrack audioTrack, int audioTypeId) {
    TrackMetadata1 tmd = getMetadata(audioTrack);
    tmd.audioTypeId = audioTypeId;
  }

  public static int getAudioTypeId(@Nullable AudioTrack audioTrack) {
    // Returns 0 for a null track.
    if (audioTrack == null) {
      return 0;
    }
    TrackMetadata1 tmd = getMetadata(audioTrack);
    return tmd.audioTypeId;
  }

  public static void setPath(VideoTrack videoTrack, String filePath) {
    // The duration in milliseconds is read from the file, falling back to 0, and converted to
    // microseconds. For example, 8500 ms becomes 8,500,000 µs.
    long durationMillis = MediaMetadataSupport.getDurationMillis(filePath, 0);
    setPath(videoTrack, filePath, TimeUnit.MILLISECONDS.toMicros(durationMillis));

  }

  public static void setPath(VideoTrack videoTrack, String filePath, long durationUs) {
    // Sets the path and stores the duration, width, height and file size in the track metadata.
    // Width and height come from the file and fall back to 0.
    videoTrack.setPath(filePath);
    setContentDurationUs(videoTrack, durationUs);
    {
      TrackMetadata1 tmd = getMetadata(videoTrack);
      tmd.width = MediaMetadataSupport.getWidth(filePath, 0);
      tmd.height = MediaMetadataSupport.getHeight(filePath, 0);
      tmd.duration = durationUs / (float) 1e6;
      try {
        // File.length gives 0 for a missing file; the catch handles exceptions such as a null
        // path.
        long fileSize = new File(filePath).length();
        tmd.fileSize = fileSize;
      } catch (Exception e) {
        Log.e(TAG, "", e);
      }
    }
  }

  public static void setContentSize(VideoTrack videoTrack, int width, int height) {
    videoTrack.setIntegerProperty(39, width);
    videoTrack.setIntegerProperty(40, height);
  }

  //////////////////////////////////////////////////////
  //
  //  SkinBeautifierTrack object codes
  //
  ////////////////////////////////////////////////////////
  @NonNull
  public static SkinBeautifierTrack getSkinBeautifierTrack(@NonNull TixelDocument document) {
    // The beautifier is the first SkinBeautifierTrack direct child. A missing one is created with
    // the recorder-only mask, so a fresh document reads as enabled.
    TrackGroup tracks = document.getDocumentElement();
    SkinBeautifierTrack skinBeautifierTrack = getDirectChildTrackByType(tracks, SkinBeautifierTrack.class);
    if (skinBeautifierTrack == null) {
      skinBeautifierTrack = document.createNode(SkinBeautifierTrack.class);
      skinBeautifierTrack.setShardMask(SHARD_MASK_SKIN_BEAUTIFIER);
      tracks.appendChild(skinBeautifierTrack);
    }
    return skinBeautifierTrack;
  }

  public static boolean isSkinBeautifierEnable(Project project) {
    SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(project.getDocument());
    // Enabled means the mask equals SHARD_MASK_SKIN_BEAUTIFIER exactly.
    return skinBeautifierTrack.getShardMask() == SHARD_MASK_SKIN_BEAUTIFIER;
  }

  public static void setSkinBeautifierEnable(Project project, boolean enable) {
    SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(project.getDocument());
    // Disabling sets the mask to 0 and keeps the track and its values.
    skinBeautifierTrack.setShardMask(enable ? SHARD_MASK_SKIN_BEAUTIFIER : 0);
  }

  public static BeautyData getBeautyData(Project project) {
    SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(project.getDocument());
    if (skinBeautifierTrack == null) {
      return null;
    }

    // Attribute 1 goes to index 0 and attribute 0 goes to index 15, each scaled by 100. For
    // example, 0.35 becomes 35. setBeautyData divides by 100 when writing.
    BeautyData beautyData = new BeautyData();
    beautyData.setValueByIndex(skinBeautifierTrack.getAttribute(1) * 100, 0);
    beautyData.setValueByIndex(skinBeautifierTrack.getAttribute(0) * 100, 15);

    return beautyData;
  }

  public static void setBeautyData(Project project, BeautyData beautyData) {
    setBeautyData(project, beautyData, false);
  }

  /**
   * With useGivenValues, beautyData is written even where a default beauty map exists (a user's own setting).
   */
  public static void setBeautyData(Project project, BeautyData beautyData, boolean useGivenValues) {
    // A null beautyData changes nothing, even when a default beauty map exists.
    if (beautyData == null) return;
    SkinBeautifierTrack skinBeautifierTrack = getSkinBeautifierTrack(project.getDocument());

    Map<Integer, Float> values = LabOrangeHelper.getDefaultBeautyMap();
    // When the remote default map exists and useGivenValues is off, it overrides beautyData completely. Only keys
    // inside the parameter array are applied, and the array is written back afterwards.
    if (values != null && !useGivenValues) {
      // For example, with 20 parameters and a map {0: 0.3, 99: 0.5}, only parameter 0 changes and
      // key 99 is skipped. beautyData is not read in this branch.
      float[] parameters = skinBeautifierTrack.getParameterSet();
      for (int i : values.keySet()) {
        float value = values.get(i);
        if (0 <= i && i < parameters.length) {
          parameters[i] = value;
        }
      }
      skinBeautifierTrack.setParameterSet(parameters);
    } else {
      //No Orange
      skinBeautifierTrack.setAttribute(1, beautyData.getSmoothSkin() / 100.f);
      // Scales from 0..100 to 0..1. For example, a smoothing of 40 becomes 0.4 on attribute 1.
      skinBeautifierTrack.setAttribute(0, beautyData.getSkinWhitening() / 100.f);
    }
  }


  //////////////////////////////////////////////////////
  //
  //  FaceShaperTrack object codes
  //
  ////////////////////////////////////////////////////////
  public static ShapeData getShapeData(Project project) {
    // Unlike getFaceShaperTrack, this lookup does not create the track, so it returns null when
    // there is none.
    FaceShaperTrack faceShaperTrack = getDirectChildTrackByType(project.getDocument().getDocumentElement(), FaceShaperTrack.class);
    if (faceShaperTrack == null) {
      return null;
    }
    ShapeData shapeData = new ShapeData();
    shapeData.setParameterSet(faceShaperTrack.getParameterSet());
    return shapeData;
  }

  /**
   * A null shapeData, or one with no parameter set, leaves the existing parameters.
   */
  public static void setShapeData(Project project, ShapeData shapeData) {
    if (shapeData == null) return;
    FaceShaperTrack faceShaperTrack = getFaceShaperTrack(project.getDocument());

    if (shapeData.getParameterSet() != null) {
      faceShaperTrack.setParameterSet(shapeData.getParameterSet());
    }
  }

  @NonNull
  public static FaceShaperTrack getFaceShaperTrack(@NonNull TixelDocument document) {
    // A missing face shaper is created with the recorder-only mask and appended to the root.
    TrackGroup tracks = document.getDocumentElement();
    FaceShaperTrack faceShaperTrack = getDirectChildTrackByType(tracks, FaceShaperTrack.class);
    if (faceShaperTrack == null) {
      faceShaperTrack = document.createNode(FaceShaperTrack.class);
      faceShaperTrack.setShardMask(SHARD_MASK_FACE_SHAPER);
      tracks.appendChild(faceShaperTrack);
    }
    return faceShaperTrack;
  }

  //////////////////////////////////////////////////////
  //
  //  StickerTrack object codes
  //
  ////////////////////////////////////////////////////////
  @Nullable
  public static StickerTrack getStickerTrack(Project project) {
    // May return null, because the lookup does not create a sticker.
    return getStickerTrack(project.getDocument());
  }

  private static StickerTrack getStickerTrack(TixelDocument document) {
    // Searches the whole tree depth-first, not just the root's direct children.
    return findByType(document.getDocumentElement(), StickerTrack.class);
  }

  @NonNull
  private static TrackGroup getStickerTrackGroup(TixelDocument document) {
    // Created on first access under the sticker group name.
    TrackGroup tracks = document.getDocumentElement();

    TrackGroup group = (TrackGroup) getChildTrackByName(tracks, STICKER_TRACK_GROUP_NAME);
    if (group == null) {
      group = document.createNode(TrackGroup.class);
      setNamedChild(tracks, STICKER_TRACK_GROUP_NAME, group);
    }
    return group;
  }

  public static void clearSticker(RaceMediaSource raceMediaSource, Project project) {
    // Removes the last StickerTrack among the root's direct children, then resets the record sound
    // through RecordStickerHelper.
    setNodeChildByType(project.getDocument().getDocumentElement(), StickerTrack.class, null);
    RecordStickerHelper.resetRecordSound(raceMediaSource);
  }

  public static SideBlurEffectElement getOrCreateSideBlurEffect(Document document) {
    // Finds the first side blur element anywhere in the tree; when there is none, a new one is
    // appended to the root.
    SideBlurEffectElement element = findByType(document.getDocumentElement(), SideBlurEffectElement.class);
    if (element != null) {
      return element;
    }
    SideBlurEffectElement newElement = document.createNode(SideBlurEffectElement.class);
    document.getDocumentElement().appendChild(newElement);
    return newElement;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  //
  // get Single Media Track common codes
  //
  ////////////////////////////////////////////////////////////////////////////////////

  /**
   * 深度优先查找第一个 {@code clazz} 类型的节点
   */
  @SuppressWarnings("unchecked")
  public static <T extends Track> T findByType(Node parent, Class<T> clazz) {
    // Pre-order search: each child is tested before its own subtree, and the first match is
    // returned.
    for (Node child : parent.getChildNodes()) {
      if (clazz.isInstance(child)) {
        return (T) child;
      }
      T found = findByType(child, clazz);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Nullable
  private static <T extends Track> T getDirectChildTrackByType(@NonNull Track parent, Class<T> clazz) {
    // Checks direct children only and returns the first match.
    for (Node child : parent.getChildNodes()) {
      if (clazz.isInstance(child)) {
        return clazz.cast(child);
      }
    }
    return null;
  }

  /**
   * 将 newChild 插入为第一个子节点
   * @param parent
   * @param newChild 不应该为 null
   */
  public static void prependChild(Node parent, Node newChild) {
    // Inserts before the current first child, or appends when the parent has no children.
    Node firstChild = parent.getFirstChild();
    if (firstChild != null) {
      parent.insertBefore(newChild, firstChild);
    } else {
      parent.appendChild(newChild);
    }
  }

  /**
   * 设置到父节点上
   *
   * @param parent
   * @param childTrack null 代表删除 {@code name} 的 track
   */
  private static void setNamedChild(TrackGroup parent, String name, @Nullable Track childTrack) {
    // The old same-named child is removed and the new one is appended, so it ends up last among
    // the children rather than in the old position.
    Track child = getChildTrackByName(parent, name);
    if (child != null) {
      parent.removeChild(child);
    }
    if (childTrack != null) {
      // The name is set before appending, so later getChildTrackByName calls find this track.
      childTrack.setName(name);
      parent.appendChild(childTrack);
    }
  }

  /**
   * 设置到父节点上，替换最后一个 {@code clazz} 类型的子节点
   *
   * @param parent
   * @param clazz
   * @param childTrack null 代表删除 {@code clazz} 的 track
   */
  public static <T extends Node> void setNodeChildByType(Node parent, Class<T> clazz, T childTrack) {
    // Only the last match is replaced or removed; earlier children of the same type stay.
    Node child = parent.getFirstChild();
    Node lastMatchChild = null;
    while (child != null) {
      if (clazz.isInstance(child)) {
        lastMatchChild = child;
      }
      child = child.getNextSibling();
    }
    if (lastMatchChild != null) {
      if (childTrack != null) {
        // The replacement takes the old node's position.
        parent.replaceChild(childTrack, lastMatchChild);
      } else {
        parent.removeChild(lastMatchChild);
      }
    } else if (childTrack != null){
      parent.appendChild(childTrack);
    }

  }

  /**
   * 设置到父节点上
   * @param parent
   * @param clazz
   * @param childTrack null 代表删除 {@code clazz} 的 track
   */
  private static <T extends Track> void setDirectChildTrackByType(@NonNull Track parent, @NonNull Class<T> clazz,
      @Nullable T childTrack) {
    // Unlike setNodeChildByType, this acts on the first direct child of the type and replaces it
    // in place.
    Track oldChild = getDirectChildTrackByType(parent, clazz);
    if (oldChild == null) {
      if (childTrack != null) {
        parent.appendChild(childTrack);
      }
    } else if (childTrack != null) {
      parent.replaceChild(childTrack, oldChild);
    } else {
      parent.removeChild(oldChild);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////
  //
  //
  // ProjectExtension Metadata code
  //
  //
  //////////////////////////////////////////////////////////////////////////////////////
  @NonNull
  private static Metadata1 getMetadata(Project project) {
    // Never null, because the metadata is created on demand.
    return getMetadata(project.getDocument());
  }

  private static Metadata1 getMetadata(TixelDocument document) {
    Metadata md = document.getMetadata();
    // Metadata of any other class is replaced with a fresh Metadata1, and its old contents are
    // discarded.
    if (md instanceof Metadata1) {
      return (Metadata1) md;
    }
    Metadata1 pme = new Metadata1();
    document.setMetadata(pme);
    return pme;
  }

  @NonNull
  public static TrackMetadata1 getMetadata(@NonNull Track track) {
    // Any metadata that is not a TrackMetadata1 is replaced with a new one, so every track helper
    // here shares one metadata object per track.
    Metadata md = track.getMetadata();
    if (md instanceof TrackMetadata1) {
      return (TrackMetadata1) md;
    }
    TrackMetadata1 tmd = new TrackMetadata1();
    track.setMetadata(tmd);
    return tmd;
  }

  public static void setFromLocalToPublish(Project project, boolean fromLocalToPublish) {
    getMetadata(project).fromLocalToPublish = fromLocalToPublish;
  }

  public static boolean getFromLocalToPublish(Project project) {
    return getMetadata(project).fromLocalToPublish;
  }

  public static void setRatio(Project project, int ratio) {
    // The ratio is stored in the metadata field named ration.
    getMetadata(project).ration = ratio;
  }

  @Deprecated
  public static int getAspectRatioMode(Project project) {
    return getMetadata(project).ration;
  }

  public static long getDurationS(Project project) {
    // Rounds to the nearest second with a minimum of 1. For example, 0.4 s gives 1 and 2.5 s gives
    // 3.
    return Math.max(Math.round(project.getDocument().getDuration()), 1);
  }
  public static int getDurationMillis(Project project) {
    // Truncates toward zero. For example, 2.9996 s gives 2999.
    return (int) (project.getDocument().getDuration() * 1000);
  }

  public static float getDuration(Project project) {
    return project.getDocument().getDuration();
  }

  public static long getDurationUs(VideoTrack videoTrack) {
    // The visible length of the clip, in microseconds and truncated. For example, 3.0 s gives
    // 3,000,000.
    return (long) (getDuration(videoTrack) * 1e6f);
  }

  public static int getDurationMillis(VideoTrack videoTrack) {
    return (int) (getDuration(videoTrack) * 1000);
  }

  public static void setImportVideoEdited(Project project, boolean isImportVideoEdited) {
    getMetadata(project).isImportVideoEdited = isImportVideoEdited;
  }

  public static boolean isImportVideoEdited(Project project) {
    return getMetadata(project).isImportVideoEdited;
  }

  public static String getTempVideoCoverDir(Context context) {
    // The returned path ends with a separator, and the directory is created if it is missing.
    String tempDir = context.getExternalCacheDir().getAbsolutePath()
        + File.separator + "video_cover" + File.separator;
    createDirIfNeed(tempDir);
    return tempDir;
  }

  private static boolean createDirIfNeed(String dir) {
    boolean result;
    // Returns true only when it created the directory. It returns false when the directory already
    // exists or mkdirs fails.
    if (!new File(dir).exists()) {
      result = new File(dir).mkdirs();
    }else {
      result = false;
    }
    return result;
  }

  public static String getTemplateId(Project project) {
    return getMetadata(project).templateId;
  }

  public static ArrayList<VideoTagInfo> getTemplateVideoTags(Project project) {
    return getMetadata(project).templateVideoTags;
  }

  public static void setBackgroundImage(Project project, String path) {
    Document document = project.getDocument();

    Element rootElement = document.getDocumentElement();
    // The background image is looked up among the root's direct children by name.
    ImageTrack imageTrack = (ImageTrack) getChildTrackByName((Track) rootElement, BACKGROUND_IMAGE_NAME);
    // Created once with mask 0 and placed first among the root's children; later calls only change
    // the path.
    if (imageTrack == null) {
      imageTrack = document.createNode(ImageTrack.class);
      imageTrack.setName(BACKGROUND_IMAGE_NAME);
      imageTrack.setShardMask(0);
      prependChild(rootElement, imageTrack);
    }

    imageTrack.setPath(path);
  }

  /**
   * @param project
   * @param imageTrack
   */
  public static void addImageTrack(Project project, ImageTrack imageTrack) {
    TixelDocument document = project.getDocument();
    TrackGroup trackGroup = getImageTrackGroup(document);
    // adoptNode moves the track into this document before appending, so tracks made in another
    // document can be added.
    imageTrack = document.adoptNode(imageTrack);
    trackGroup.appendChild(imageTrack);
  }


  public static void removeImageTrack(Project project, ImageTrack imageTrack) {
    TrackGroup trackGroup = getImageTrackGroup(project.getDocument());
    // Removes the track from the image group, creating the group if it is missing.
    trackGroup.removeChild(imageTrack);
  }

  @NonNull
  public static TrackGroup getImageTrackGroup(Project project) {
    return getImageTrackGroup(project.getDocument());
  }

  @NonNull
  private static TrackGroup getImageTrackGroup(TixelDocument document) {
    TrackGroup tracks = document.getDocumentElement();

    TrackGroup group = (TrackGroup) getChildTrackByName(tracks, IMAGE_TRACK_GROUP_NAME);
    if (group == null) {
      group = document.createNode(TrackGroup.class);
      setNamedChild(tracks, IMAGE_TRACK_GROUP_NAME, group);
    }
    return group;
  }

  public static void clearImageTrackGroup(Project project) {
    TixelDocument document = project.getDocument();
    clear(getImageTrackGroup(document));
  }

  public static void setFilter(Project project, FilterRes1 filterRes) {
    // A null filterRes resets the editor filter.
    FilterTrack editorFilter = getEditorFilter(project);
    set(editorFilter, filterRes);
  }

  public static void setFilter(Project project, FilterRes1 filterRes, float alpha) {
    FilterTrack editorFilter = getEditorFilter(project);
    // The weight is set before set(); with a null filterRes, reset then puts the weight back to 1,
    // so alpha has no effect.
    editorFilter.setWeight(alpha);
    set(editorFilter, filterRes);
  }

  public static void setRecorderFilter(Project project, FilterRes1 filterRes) {
    // Applies the resource to the recorder filter, which carries the recorder-only mask.
    FilterTrack editorFilter = getRecorderFilter(project);
    set(editorFilter, filterRes);
  }

  public static void setRecorderSticker(Project project, File path, String tid, String name) {
    TixelDocument document = project.getDocument();
    StickerTrack track = null;
    // A null path leaves track null, which removes the current sticker.
    if (path != null) {
      track = document.createNode(StickerTrack.class);
      track.setPath(path);
      track.setShardMask(SHARD_MASK_RECORDER_STICKER);
      TrackMetadata1 tmd = getMetadata(track);
      tmd.tid = tid;
      tmd.name = name;
    }
    // Replaces the last StickerTrack direct child, or appends the new one.
    setNodeChildByType(document.getDocumentElement(), StickerTrack.class, track);
  }

  /**
   *
   * @param project
   * @param path 贴纸的位置
   * @param tid 贴纸的id
   * @param name 贴纸的名字
   */
  public static void setRecorderSticker(RaceMediaSource raceMediaSource, Project project, File path, String tid, String name) {
    // path must be non-null here, because its absolute path is passed to the sticker sound helper.
    setRecorderSticker(project, path, tid, name);
    RecordStickerHelper.setStickerRecordSound(raceMediaSource, path.getAbsolutePath());
  }

  public static boolean isStickerNeedTouchEvent(String fileName) {
    return RecordStickerHelper.isTouchEventNeed(fileName);
  }

  public static FilterRes1 getFilter(Project project) {
    // Copies the editor filter's metadata into a new FilterRes1. This creates the filter track
    // first if it is missing.
    FilterTrack editorFilter = getEditorFilter(project);
    TrackMetadata1 tmd = getMetadata(editorFilter);
    FilterRes1 resource = new FilterRes1();
    resource.filterIndex = tmd.index;
    resource.tid = getTrackTid(editorFilter);
    resource.name = tmd.name;
    resource.logo = tmd.coverURL;
    resource.dir = tmd.dir;
    resource.dirPath = tmd.dirPath;
    resource.position = tmd.position;
    return resource;
  }

  public static FilterRes1 getRecordFilter(Project project) {
    // Same as getFilter, but reads the recorder filter and does not copy position.
    FilterTrack editorFilter = getRecorderFilter(project);
    TrackMetadata1 tmd = getMetadata(editorFilter);
    FilterRes1 resource = new FilterRes1();
    resource.filterIndex = tmd.index;
    resource.tid = getTrackTid(editorFilter);
    resource.name = tmd.name;
    resource.logo = tmd.coverURL;
    resource.dir = tmd.dir;
    resource.dirPath = tmd.dirPath;
    return resource;
  }
  /**
   * 重置滤镜
   */
  private static void reset(FilterTrack filterTrack) {
    // Clearing the palette path makes isEmpty(FilterTrack) true. The weight returns to 1 and the
    // index to 0, while name, tid and cover URL stay.
    filterTrack.setColorPalettePath(null);
    filterTrack.setWeight(1f);
    TrackMetadata1 metaData = getMetadata(filterTrack);
    metaData.index = 0;
    metaData.dir = null;
    metaData.dirPath = null;
  }

  private static void set(FilterTrack filterTrack, FilterRes1 filterResource) {
    // A null resource resets the filter instead of setting it.
    if (filterResource == null) {
      reset(filterTrack);
      return;
    }

    TrackMetadata1 tmd;
    tmd = getMetadata(filterTrack);
    tmd.index = filterResource.filterIndex;
    tmd.name = filterResource.name;
    tmd.coverURL = filterResource.logo;
    tmd.dir = filterResource.dir;
    tmd.dirPath = filterResource.dirPath;
    tmd.position = filterResource.position;
    // The content directory comes from the resource's dir field.
    filterTrack.setContentDir(filterResource.dir);
  }

  public static void setFaceInfo(Project project, SimpleFaceInfo faceInfo) {
    // The template id and name go onto the face shaper track's metadata, and the whole object goes
    // onto the document metadata.
    FaceShaperTrack faceShaperTrack = getFaceShaperTrack(project.getDocument());
    TrackMetadata1 tmd = getMetadata(faceShaperTrack);
    tmd.tid = faceInfo.templateID;
    tmd.name = faceInfo.name;

    Metadata1 faceShapeTD = getMetadata(project);
    faceShapeTD.faceInfo = faceInfo;
  }

  public static SimpleFaceInfo getFaceInfo(Project getPreviewProject) {
    // Returns the face info stored by setFaceInfo, or whatever the document metadata holds.
    return getMetadata(getPreviewProject).faceInfo;
  }

  /**
   * 设置拼接视频预览
   *
   * @param project
   * @param videoPaths
   * @param width
   * @param height
   * @param templateVideoTagInfo
   */
  public static void setUpVideoPreview(Project project, String[] videoPaths, int width, int height,
      ArrayList<VideoTagInfo> templateVideoTagInfo, @Nullable TrackGroup validList) {

    TixelDocument document = project.getDocument();
    // Sets the canvas size before the clips are rebuilt.
    document.setCanvasSize(width, height);
    clearVideoTrackList(project);
    for (String videoPath : videoPaths) {
      // Each path goes through the private addClip, so clips get raw indexes 1..n and their
      // durations are read from the files.
      addClip(project, videoPath);
    }

    Metadata1 tmd = getMetadata(project);
    tmd.templateVideoTags = templateVideoTagInfo;
    // A null validList removes the animation group.
    setAnimationTrackGroup(document, validList);
  }

  public static boolean isSaveEnabled(Project project) {
    Metadata1 tmd = getMetadata(project);
    // Saving is enabled by default when no publish options are set.
    if (tmd.publishOptions != null) {
      return tmd.publishOptions.saveToDCIM;
    }
    return true;
  }

  public static void setPublishOptions(Project project, PublishOptions1 publishOptions) {
    // The publish options are stored in the document metadata.
    getMetadata(project).publishOptions = publishOptions;
  }

  public static PublishOptions1 getPublishOptions(Project project) {
    return getMetadata(project).publishOptions;
  }

  public static void setEffectTrackOverlay(Project project, TrackGroup list) {
    TixelDocument document = project.getDocument();
    TrackGroup effectTracksMain = getEffectTrack(document);
    if (effectTracksMain != null) {
      // While an overlay is set, the main effect group's mask is 0. Setting the overlay to null
      // restores SHARD_MASK_EFFECT.
      effectTracksMain.setShardMask(list != null ? 0 : SHARD_MASK_EFFECT);
    }

    // A null list removes the overlay group.
    setNamedChild(document.getDocumentElement(), EFFECT_OVERLAY_TRACK_GROUP_NAME, list);
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] toArrayCloned(TrackGroup list, T[] array) {
    // The returned array has the runtime type of the one passed in and one slot per child.
    // Arrays.copyOf truncates or pads it to that length.
    NodeCollection<? extends Node> childNodes = list.getChildNodes();
    T[] copyOf = Arrays.copyOf(array, childNodes.getLength());
    int index = 0;
    for (Node node : childNodes) {
      // Each child is deep-cloned, so changes to the array do not reach the group. A child of the
      // wrong type raises ArrayStoreException.
      copyOf[index ++] = (T) node.cloneNode(true);
    }
    return copyOf;
  }

  /**
   * 将 MusicInfo 转换为 AudioTrack
   */
  @Deprecated
  public static AudioTrack toAudioTrack(MusicInfo info) {
    // Builds a detached track in a separate new document; only the path, name and tid are filled.
    AudioTrack o = ProjectCompat.createAudioTrack();
    ProjectCompat.setPath(o, info.filePath);
    TrackMetadata1 trackMetadata = ProjectCompat.getMetadata(o);
    trackMetadata.name = info.name;
    trackMetadata.tid = info.musicId;
    return o;
  }

  public static MusicInfo toMusicInfo(AudioTrack audioTrack) {
    MusicInfo m = new MusicInfo();

    m.filePath = audioTrack.getPath();
    m.musicId = ProjectCompat.getTrackTid(audioTrack);
    m.name = ProjectCompat.getMetadata(audioTrack).name;
    m.logo = ProjectCompat.getMetadata(audioTrack).coverURL;
    // type comes from the audio type, not from the audio type id.
    m.type = ProjectCompat.getAudioType(audioTrack);

    long duration = 0;

    TrackMetadata1 tmd = getMetadata(audioTrack);
    // A stored duration of 0 makes the method read the duration from the file instead.
    if (tmd.duration == 0) {
      duration = MediaMetadataSupport.getDurationMillis(audioTrack.getPath(), 0);
    } else {
      duration = ProjectCompat.getContentDurationMillis(audioTrack);
    }
    m.duration = duration;

    MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
    // in and out are the range in milliseconds. For example, a range of 5..30 gives 5000 and
    // 30000; with no range they are 0 and the content duration.
    musicAttr.scroll = ProjectCompat.getScrollMillis(audioTrack);
    musicAttr.in = ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
    musicAttr.out = ProjectCompat.getAudioTimeRangeEndMillis(audioTrack);
    m.musicAttr = musicAttr;
    return m;
  }

  public static void removeVideoTrackByIndex(Project project, int index) {
    // Discards the boolean result of the document overload.
    removeVideoTrackByIndex(project.getDocument(), index);
  }

  public static boolean removeVideoTrackByIndex(TixelDocument document, int index) {
    TrackGroup trackGroup = getVideoTrackGroup(document);
    // The child list's item decides what happens with an index that has no clip; when it yields
    // null, nothing changes and the result is false.
    Node videoTrack = trackGroup.getChildNodes().item(index);
    if (videoTrack != null) {
      trackGroup.removeChild(videoTrack);
      // Re-packs all clips from 0 and updates the document duration after the removal.
      sequenceVideoTrackList(document, trackGroup);
    }
    return videoTrack != null;
  }
}
