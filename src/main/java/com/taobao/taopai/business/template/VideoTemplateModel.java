/*
 * Holds the state of a video template that the user fills with their own clips, and checks that
 * state before handing it to a Project through ProjectCompat. Subclasses supply the parameterized
 * videos through the abstract count, lookup and setter methods, and every check here walks that
 * list by index. beforeModifyBackgroundMusic, beforeModifyVideoFilter and commit each return one
 * of the ERROR_ codes. On ERROR_NONE they call preparePreview with a mode string, which gathers
 * user paths, optional tag timings and the animation list and passes them to setUpVideoPreview.
 * getDataPath returns what setTemplateInfo stored, so that call has to come before a subclass
 * loads data from it.
 */
package com.taobao.taopai.business.template;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoTemplateModel implements Serializable {

    private static final String TAG = VideoTemplateModel.class.getSimpleName();

    /**
     * When set, each method with a body, except the constructor, forwards its receiver and
     * arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Target of the video cut, filter and preview set-up calls; it is never replaced after
     * construction.
     */
    private final Project project;
    private String templatePath;
    private String tid;
    private String category = null;

    /**
     * Filled by setTemplateInfo, either as given or looked up from getCateMap by category name;
     * copied into every VideoTagInfo built for the "preview" mode.
     */
    public String categoryId;

    /**
     * Result codes returned by the before* methods, commit and a subclass's setData, and passed on
     * to Client.onLoadFinish.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_MISSING_VIDEO = 2;
    public static final int ERROR_MISSING_TAG = 3;
    public static final int ERROR_MAX_DURATION_EXCEEDED = 4;

    /**
     * commit fails only when the summed duration is strictly above this, so a total of exactly 60
     * seconds still passes.
     */
    public static final float MAX_DURATION_SECONDS = 60.f;

    private static final AnimationTrack[] EMPTY_ANIMATION_TRACK_ARRAY = new AnimationTrack[0];
    /**
     * 保存一些老版子云的类目和类目id
     */
    private HashMap<String, String> cateMap;

    public final Context context;
    public final Client client;

    public VideoTemplateModel(Context context, Client client,
        Project project) {
        this.context = context;
        this.client = client;
        this.project = project;
    }

    /**
     * Receives the model and one of the ERROR_ codes once a subclass finishes loading its template
     * data.
     */
    public interface Client {

        void onLoadFinish(VideoTemplateModel model, int error);
    }

    private boolean hasMissingUserVideo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("4b5745ef", new Object[]{this});
        }
        // True as soon as one video has no user path; an empty list gives false.
        int len = getParameterizedVideoCount();
        for (int i = 0; i < len; ++i) {
            if (getParameterizedVideo(i).getPath() == null) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMissingVideoTag() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("a8951b6", new Object[]{this});
        }
        // Tags are only required for category templates: with a null category this returns false
        // even if tags are missing. categoryId alone does not count here.
        String category = getCategory();
        if (category == null) {
            return false;
        }

        int len = getParameterizedVideoCount();
        for (int i = 0; i < len; ++i) {
            if (getParameterizedVideo(i).getTag() == null) {
                return true;
            }
        }

        return false;
    }

    private boolean hasParameterizedVideo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("9b916a07", new Object[]{this});
        }
        return getParameterizedVideoCount() > 0;
    }

    /**
     * Turns a filesystem path into a file URI string through Uri.fromFile, so a thumbnail path can
     * be stored as a URL.
     */
    public static String toURL(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("1ee5bebb", new Object[]{path});
        }
        return Uri.fromFile(new File(path)).toString();
    }

    public final int beforeCutSlice(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("430f37a0", new Object[]{this, new Integer(index)})).intValue();
        }
        // An index past the list gives null from the subclass lookup, which is reported as
        // ERROR_NOT_FOUND instead of being passed to the cut set-up.
        ParameterizedVideo parameterizedVideo = getParameterizedVideo(index);
        if (null == parameterizedVideo) {
            return ERROR_NOT_FOUND;
        }

        ProjectCompat.setUpVideoCut(project, parameterizedVideo);

        return ERROR_NONE;
    }

    public final int beforeModifyBackgroundMusic() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b1e6e4b8", new Object[]{this})).intValue();
        }
        // Same check as hasParameterizedVideo: an empty list means the template has nothing to set
        // music on.
        if (getParameterizedVideoCount() <= 0) {
            return ERROR_NOT_FOUND;
        }

        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }

        // Unlike commit, the music and filter paths skip the tag and duration checks; only the
        // mode string differs between them.
        preparePreview("music");

        return ERROR_NONE;
    }

    public final int beforeModifyVideoFilter() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("5b062074", new Object[]{this})).intValue();
        }
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }

        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }

        preparePreview("filter");

        return ERROR_NONE;
    }

    /**
     * Clears each video's tag through the subclass setter; preparePreview calls this when any tag
     * is empty.
     */
    public final void clearTags() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a771818d", new Object[]{this});
            return;
        }
        int len = getParameterizedVideoCount();
        for (int i = 0; i < len; ++i) {
            setParameterizedVideoTag(i, null);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, two clips of 35 and 30
     * seconds with paths and tags give 65 > 60 and return ERROR_MAX_DURATION_EXCEEDED, and
     * preparePreview is not reached.
     */
    public final int commit() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("3c9f3a31", new Object[]{this})).intValue();
        }
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }

        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }

        if (hasMissingVideoTag()) {
            return ERROR_MISSING_TAG;
        }

        if (getTotalDuration() > MAX_DURATION_SECONDS) {
            return ERROR_MAX_DURATION_EXCEEDED;
        }

        preparePreview("preview");

        return ERROR_NONE;
    }

    public abstract int getParameterizedVideoCount();

    /**
     * May return null for an index outside the list; callers here check for that before using the
     * result.
     */
    @Nullable
    public abstract ParameterizedVideo getParameterizedVideo(int index);

    /**
     * Default has no animations; subclasses override it to build the track group handed to
     * setUpVideoPreview.
     */
    @Nullable
    public TrackGroup getAnimationList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (TrackGroup) ipChange.ipc$dispatch("ead9f2af", new Object[]{this});
        }
        return null;
    }

    public AnimationTrack getAnimationParameterSet(int videoIndex, int animationIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AnimationTrack) ipChange.ipc$dispatch("8b57d6cb", new Object[]{this, new Integer(videoIndex), new Integer(animationIndex)});
        }
        ParameterizedVideo v = getParameterizedVideo(videoIndex);
        if (v == null) {
            return null;
        }
        // Takes the Nth child of the video's parameter-set list, so animation indexes must line up
        // with the order of those child nodes.
        return (AnimationTrack) v.getAnimationParameterSetList().getChildNodes().item(animationIndex);
    }

    /**
     * Reads the parameter through getAnimationParameterSet and casts it to String.
     */
    public String getTextParameter(int videoIndex, int animationIndex, int parameterIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("789266aa", new Object[]{this, new Integer(videoIndex), new Integer(animationIndex), new Integer(parameterIndex)});
        }
        AnimationTrack parameterSet = getAnimationParameterSet(videoIndex, animationIndex);
        return (String) parameterSet.getParameter(parameterIndex);
    }

    public void setTextParameter(int videoIndex, int animationIndex, int parameterIndex, String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d5fcfd0c", new Object[]{this, new Integer(videoIndex), new Integer(animationIndex), new Integer(parameterIndex), text});
            return;
        }
        ParameterizedVideo v = getParameterizedVideo(videoIndex);
        if (v == null) {
            return;
        }
        // The animation template list and the parameter-set child nodes are indexed in parallel:
        // the template at animationIndex tells the parameter's type, and the node at the same
        // index stores its value.
        AnimationTemplateModel[] animations = v.getAnimationList();

        // Each guard returns without writing: missing video, animation index past the list,
        // missing parameter, or a parameter that is not of String type.
        if (animations.length <= animationIndex) {
            return;
        }
        AnimationParameter param = animations[animationIndex].getParameter(parameterIndex);
        if (param == null) {
            return;
        }
        if (AnimationParameter.Type.String != param.type) {
            return;
        }

        AnimationTrack parameterSet = (AnimationTrack) v.getAnimationParameterSetList().getChildNodes().item(animationIndex);
        parameterSet.setParameter(parameterIndex, text);
    }

    /**
     * Stores the template's path, id and category. A null or empty categoryId falls back to the
     * category-name lookup in getCateMap, which leaves categoryId null for names not in the map.
     */
    public final void setTemplateInfo(String templatePath, String tid,
        String category, String categoryId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a9877c79", new Object[]{this, templatePath, tid, category, categoryId});
            return;
        }
        this.templatePath = templatePath;
        this.tid = tid;
        this.category = category;
        if (TextUtils.isEmpty(categoryId)) {
            this.categoryId = getCateMap().get(category);
        } else {
            this.categoryId = categoryId;
        }
    }

    public final String getTemplateId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a67390ae", new Object[]{this});
        }
        return tid;
    }

    public final String getCategory() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e6c70505", new Object[]{this});
        }
        return category;
    }

    public abstract void setParameterizedVideoTag(int index, String tag);

    /**
     * return the template name to be displayed
     */
    public String getTemplateName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c8afad3e", new Object[]{this});
        }
        // Returns the category string, the same value as getCategory; subclasses may override it.
        return category;
    }

    public final float getTotalDuration() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("3084d8b9", new Object[]{this})).floatValue();
        }
        // Only videos with a user path count, so template slots not yet filled add nothing to the
        // total.
        float sum = 0.f;
        int len = getParameterizedVideoCount();
        for (int i = 0; i < len; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (video.getPath() != null) {
                sum += video.getDuration();
            }
        }
        return sum;
    }

    public abstract void loadData();

    /**
     * Stores the user's chosen clip for one template slot; subclasses decide the units and checks
     * applied to the arguments.
     */
    public abstract void setParameterizedVideo(
        int index,
        String path,
        int width,
        int height,
        long duration,
        String thumbnailPath);

    /**
     * is this video modified
     * @param index index
     * @return if modified
     */
    public boolean isParameterizedVideoModified(int index) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("e818bb8b", new Object[]{this, new Integer(index)});
        }
        // A slot counts as modified once a user path is set; an index outside the list gives
        // false.
        ParameterizedVideo v = getParameterizedVideo(index);
        if (v == null) {
            return false;
        }
        return v.getPath() != null;
    }

    /**
     * if this entirety was modified.
     *
     * @return if modified.
     */
    public final boolean isModified() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("ad43ed1e", new Object[]{this});
        }
        // True as soon as any slot has a user path; an empty list gives false.
        int len = getParameterizedVideoCount();
        for (int i = 0; i < len; ++i) {
            ParameterizedVideo video = getParameterizedVideo(i);
            if (video.getPath() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isCateGoryTemplate() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("ed6f548d", new Object[]{this});
        }
        // Either the category name or the category id is enough to make this a category template.
        return category != null || categoryId != null;
    }

    public final String getDataPath() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("5c6afb4", new Object[]{this});
        }
        return templatePath;
    }

    /**
     * Compares the video's duration with the start of the given animation. For example, a 3-second
     * clip and an animation starting at 3 give true, so the animation would never show.
     */
    public boolean targetEndsBefore(int videoIndex, int animationIndex) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("4db0ea33", new Object[]{this, new Integer(videoIndex), new Integer(animationIndex)});
        }
        AnimationTrack parameterSet = getAnimationParameterSet(videoIndex, animationIndex);
        ParameterizedVideo v = getParameterizedVideo(videoIndex);
        return (v.getDuration() <= parameterSet.getInPoint());
    }

    public final void updateVideoFilter(FilterRes1 filter) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("30e0b5c7", new Object[]{this, filter});
            return;
        }
        // A null filter leaves the project unchanged.
        if (filter != null) {
            ProjectCompat.setFilter(project, filter);
        }
    }

    /**
     * Built on first call and then reused; maps category names to their category id strings for
     * setTemplateInfo's fallback.
     */
    public HashMap<String, String> getCateMap() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (HashMap<String, String>) ipChange.ipc$dispatch("72971241", new Object[]{this});
        }
        if (cateMap == null) {
            cateMap = new HashMap<>();
            cateMap.put("女装/女士精品", "16");
            cateMap.put("男装", "30");
            cateMap.put("童装/婴儿装/亲子装", "50008165");
            cateMap.put("女鞋", "50006843");
            cateMap.put("女士内衣/男士内衣/家居服", "1625");
            cateMap.put("彩妆/香水/美妆工具", "50010788");
            cateMap.put("美容护肤/美体/精油", "1801");
            cateMap.put("箱包皮具/热销女包/男包", "50006842");
            cateMap.put("零食/坚果/特产", "50002766");
            cateMap.put("宠物/宠物食品及用品", "29");
            cateMap.put("厨房/烹饪用具", "50016349");
            cateMap.put("饰品/流行首饰/时尚饰品新", "50013864");
            cateMap.put("汽车/用品/配件/改装", "26");
            cateMap.put("厨房电器", "50012082");
            cateMap.put("玩具/童车/益智/积木/模型", "25");
            cateMap.put("家庭/个人清洁工具", "50016348");
            cateMap.put("餐饮具", "122952001");
            cateMap.put("住宅家具", "50008164");
            cateMap.put("3C数码配件", "50008090");
        }
        return cateMap;
    }

    /**
     * Only the "preview" mode builds tag timings; other modes pass null for them.
     */
    public void preparePreview(String mode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("97b4cc92", new Object[]{this, mode});
            return;
        }
        // 准备预览
        int videoCount = getParameterizedVideoCount();
        // With no videos there is nothing to preview, and returning here also means index 0 exists
        // below.
        if (videoCount == 0) {
            return;
        }
        // Collects each slot's user path in order; these are passed on as they are, without
        // checking for null.
        final String[] userVideoPaths = new String[videoCount];
        for (int i = 0; i < videoCount; i++) {
            userVideoPaths[i] = getParameterizedVideo(i).getPath();
        }

        ArrayList<VideoTagInfo> entryList = null;
        if (TextUtils.equals("preview", mode)) {
            entryList = new ArrayList<>(videoCount);
            // 需要传递标签和时间数据
            for (int i = 0; i < videoCount; i++) {
                final ParameterizedVideo video = getParameterizedVideo(i);
                final String tag = video.getTag();
                // A single empty tag discards the whole list and clears every tag, so the preview
                // gets no tag data at all instead of a partial list.
                if (TextUtils.isEmpty(tag)) {
                    clearTags();
                    entryList = null;
                    break;
                }
                final VideoTagInfo videoTagInfo = new VideoTagInfo();
                videoTagInfo.tag = tag;
                videoTagInfo.mainCateId = categoryId;
                // Seconds are rounded to whole milliseconds. For example, clips of 2.5 and 3.0
                // seconds give ranges 0–2500 and 2500–5500.
                final int milliseconds = Math.round(video.getDuration() * 1E3f);
                if (0 == i) {
                    videoTagInfo.startTime = 0;
                    videoTagInfo.endTime = milliseconds;
                } else {
                    // Each range starts where the previous one ended, so the ranges cover the
                    // clips back to back with no gaps.
                    videoTagInfo.startTime = entryList.get(i - 1).endTime;
                    videoTagInfo.endTime = videoTagInfo.startTime + milliseconds;
                }
                entryList.add(videoTagInfo);
            }
        }

        // The preview size is taken from the first video only.
        final ParameterizedVideo parameterizedVideo = getParameterizedVideo(0);
        setUpVideoPreview(
            userVideoPaths,
            parameterizedVideo.getWidth(),
            parameterizedVideo.getHeight(),
            entryList,
            getAnimationList());

    }

    /**
     * Passes the collected preview data straight to the project; subclasses may override it.
     */
    public void setUpVideoPreview(String[] userVideoPaths, int width, int height, ArrayList<VideoTagInfo> mVideoTagInfos, @Nullable TrackGroup animation) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("915023a8", new Object[]{this, userVideoPaths, new Integer(width), new Integer(height), mVideoTagInfos, animation});
            return;
        }
        ProjectCompat.setUpVideoPreview(project, userVideoPaths, width, height, mVideoTagInfos, animation);
    }

}
