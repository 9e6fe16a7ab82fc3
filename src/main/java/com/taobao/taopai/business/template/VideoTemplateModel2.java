/*
 * Backs the template model with an array of VideoClip objects found in a template document.
 * loadData starts an asynchronous read of the data path with a LoadFinishCallback, which calls
 * setData with the parsed element and then notifies the client; until then the array is empty and
 * the count is zero. getAnimationList merges every clip's animation tracks into one group laid out
 * on the joined timeline of all clips.
 */
package com.taobao.taopai.business.template;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.project.AssetProvider;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.template.mlt.MLTProducer;
import com.taobao.taopai.business.template.mlt.impl.ParameterizedItemFinder;
import com.taobao.taopai.business.template.mlt.impl.VideoClip;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

public class VideoTemplateModel2 extends VideoTemplateModel {

  /**
   * When set, each method with a body, except the constructor, forwards its receiver and arguments
   * to ipc$dispatch and returns that result instead of running its own body.
   */
  public static transient volatile IpChange $ipChange;
  @NonNull
  private static final VideoClip[] EMPTY_USER_VIDEO_ARRAY = new VideoClip[0];
  /**
   * Starts as the shared empty array, so count and lookups work before any load.
   */
  private VideoClip[] userVideoList = EMPTY_USER_VIDEO_ARRAY;

  public VideoTemplateModel2(Context context, Client client,
      Project project) {
    super(context, client, project);
  }

  @Override
  public TrackGroup getAnimationList() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (TrackGroup) ipChange
          .ipc$dispatch("ead9f2af", new Object[]{this});
    }
    // 需要将动画合并为一个
    Document document = ProjectCompat.createDocument();
    // The group spans from 0 to positive infinity, so no merged track is cut off at the group
    // level.
    TrackGroup collection = document.createNode(TrackGroup.class);
    collection.setInPoint(0.f);
    collection.setOutPoint(Float.POSITIVE_INFINITY);
    float totalDuration = 0.f;
    for (VideoClip clip : userVideoList) {
      TrackGroup animationParameterSets = clip.getAnimationParameterSetList();
      final AnimationTemplateModel[] animationList = clip.getAnimationList();
      // i is bumped before the skip check below, so skipped tracks still keep the template list
      // and the child nodes aligned.
      int i = 0;
      for (Node x : animationParameterSets.getChildNodes()) {
        // assert x is AnimationTrack
        final AnimationTemplateModel model = animationList[i++];
        final AnimationTrack parameterSet = (AnimationTrack) x;
        // Animations starting at or after the end of their clip are left out of the merged group.
        if (clip.duration <= parameterSet.getInPoint()) {
          continue;
        }

        float outPoint = Math.min(clip.duration, parameterSet.getOutPoint());

        // The deep clone is shifted, not the clip's own parameter set, so the clip keeps times
        // relative to its own start.
        final AnimationTrack track = document.adoptNode((AnimationTrack) parameterSet.cloneNode(true));
        model.fillTrack(document, track);
        // Offsets by the total length of earlier clips. For example, after a 3-second clip, a
        // 4-second clip's track with in 1 and out 10 becomes in 4 and out min(4, 10) + 3 = 7.
        track.setInPoint(parameterSet.getInPoint() + totalDuration);
        track.setOutPoint(outPoint + totalDuration);
        collection.appendChild(track);
      }
      totalDuration += clip.duration;
    }
    return collection;
  }

  @Override
  public VideoClip getParameterizedVideo(int index) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return (VideoClip) ipChange
          .ipc$dispatch("ad6bfbdf", new Object[]{this, new Integer(index)});
    }
    // Only indexes past the end give null; a negative index reaches the array access.
    if (index >= userVideoList.length) {
      return null;
    }
    return userVideoList[index];
  }

  @Override
  public int getParameterizedVideoCount() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("5019ebb1", new Object[]{this})).intValue();
    }
    return userVideoList.length;
  }

  @Override
  public void loadData() {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("b7157237", new Object[]{this});
      return;
    }
    // The loader reads from the path stored by setTemplateInfo, so that call has to come first.
    new TemplateLoader(getDataPath()).readModel2Async(new LoadFinishCallback(this));
  }

  final int setData(MLTDocumentElement element) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      return ((Number) ipChange.ipc$dispatch("7bdc23e3", new Object[]{this, element})).intValue();
    }
    // Resets first so a failed load leaves zero clips instead of the previous ones.
    userVideoList = EMPTY_USER_VIDEO_ARRAY;
    if (element == null || element.mlt.length == 0) {
      return ERROR_NOT_FOUND;
    }

    // Clips are searched for under the last producer in the document.
    final MLTProducer producer = element.mlt[element.mlt.length - 1];

    final AssetProvider assetProvider = new AssetProvider(context.getAssets());
    userVideoList = new ParameterizedItemFinder(assetProvider)
        .find(element, producer);
    return ERROR_NONE;
  }

  @Override
  public void setParameterizedVideo(int index, String path, int width, int height, long duration,
      String thumbnailPath) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("5e6c5a0c", new Object[]{this, new Integer(index), path, new Integer(width), new Integer(height), new Long(duration), thumbnailPath});
      return;
    }
    // The index goes straight to the array, with no range check.
    final VideoClip clip = userVideoList[index];
    clip.video = path;
    clip.videoWidth = width;
    clip.videoHeight = height;
    // For example, 2,500,000 becomes 2.5 seconds, the unit getTotalDuration and the animation
    // timing use.
    clip.duration = duration / 1.e6f; // to seconds
    clip.thumbnailURL = toURL(thumbnailPath);
  }

  @Override
  public void setParameterizedVideoTag(int index, String tag) {
    IpChange ipChange = $ipChange;
    if (ipChange != null && ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("92adf7b0", new Object[]{this, new Integer(index), tag});
      return;
    }
    // Writes the tag straight onto the clip that getParameterizedVideo returns.
    getParameterizedVideo(index).tag = tag;
  }

}
