/*
 * Holds the timeline's data: video materials, their decoded frames, thumbnails keyed by video
 * path, goods and flower texts. buildVideoMaterials turns decoded effect layers into materials,
 * trims overlaps, fills time gaps with placeholder materials and passes the result to
 * loadVideoMaterials. That method runs a MediaCodecFrameTask whose FrameLoadCallback writes back
 * into frames, thumbnailCache and videoMaterials, then refreshes the host. Goods are kept in
 * insertion order alongside a cached sorted copy that is rebuilt on removal or on request.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TimeLineDataManager {

    /**
     * Package-visible so FrameLoadCallback can clear and refill this same instance; a holder of
     * getFrames() therefore sees the new frames after a load.
     */
    SparseArray<VideoFrame> frames = new SparseArray<>();
    /**
     * Keyed by video path. It is read when building video materials and by FrameLoadCallback for
     * first-frame thumbnails.
     */
    HashMap<String, Bitmap> thumbnailCache = new HashMap<>();
    TimeLineController host;
    private Bitmap blankBitmap;
    private List<GoodsInfo> goods;
    private List<GoodsInfo> sortedGoods;
    private List<FlowerText> flowerTexts;
    SparseArray<VideoMaterial> videoMaterials;

    public TimeLineDataManager(TimeLineController host) {
        this.host = host;
    }

    // 在VideoMaterial中插入占位VideoMaterial
    private SparseArray<VideoMaterial> fillMaterialGaps(SparseArray<VideoMaterial> before, Bitmap placeholderBitmap) {
        SparseArray<VideoMaterial> after = new SparseArray<>();
        int gapIndex = 0;
        // The loop runs to i == size inclusive. At i = 0 a missing left stands for time 0, and at
        // i = size a missing right stands for the total duration, so leading and trailing gaps are
        // covered. Neighbours are read by position in key order, so holes in the keys are skipped.
        for (int i = 0; i <= before.size(); i++) {
            VideoMaterial left = i > 0 ? before.valueAt(i - 1) : null;
            VideoMaterial right = i < before.size() ? before.valueAt(i) : null;

            if (left == null) {
                left = new VideoMaterial();
                left.endTime = 0;
            }

            if (right == null) {
                right = new VideoMaterial();
                right.startTime = host.getTotalDuration();
            }

            // Gaps of 100 or less are absorbed. For example, a left ending at 3000 and a right
            // starting at 5000 give a gap from floor(3) = 3 to ceil(5) = 5, so videoDuration is 2,
            // with no path and the placeholder bitmap.
            if (right.startTime - left.endTime > 100) {
                VideoMaterial gap = new VideoMaterial();
                gap.videoIndex = gapIndex;
                gap.startTime = left.endTime;
                gap.endTime = right.startTime;
                int start = (int) Math.floor(gap.startTime / 1000f);
                int end = (int) Math.ceil(gap.endTime / 1000f);
                gap.videoDuration = end - start;
                gap.videoPath = null;
                gap.bitmap = placeholderBitmap;
                after.put(gapIndex, gap);
                gapIndex++;
            }

            // Only a right neighbour with a nonzero endTime is copied over. Each kept material has
            // its videoIndex overwritten with its new consecutive key, so gaps and materials
            // interleave from key 0.
            if (right.endTime != 0) {
                right.videoIndex = gapIndex;
                after.put(gapIndex, right);
                gapIndex++;
            }
        }
        return after;
    }


    public SparseArray<VideoFrame> getFrames() {
        return frames;
    }

    public List<FlowerText> getFlowerTexts() {
        if (flowerTexts == null) {
            flowerTexts = new ArrayList<>();
        }
        return flowerTexts;
    }

    public SparseArray<VideoMaterial> getVideoMaterials() {
        if (videoMaterials == null) {
            videoMaterials = new SparseArray<>();
        }
        return videoMaterials;
    }

    public List<GoodsInfo> getGoods() {
        if (goods == null) {
            goods = new ArrayList<>();
        }
        return goods;
    }

    public Bitmap getBlankBitmap() {
        if (blankBitmap == null) {
            // Created once and shared by every placeholder. Its height is the frame width times
            // 8/6; for example, 120 wide gives 160 high.
            blankBitmap = Bitmap.createBitmap(host.getFrameWidth(), host.getFrameWidth() * 8 / 6, Bitmap.Config.ARGB_8888);
        }
        return blankBitmap;
    }

    public List<GoodsInfo> getSortedGoods() {
        return getSortedGoodsOrRebuild(false);
    }

    public int getTotalGoodNum() {

        // Sums goodNum across the goods; a zero or negative goodNum adds nothing.
        final int[] total = {0};
        for (GoodsInfo info : getSortedGoods()) {
            for (int j = 0; j < info.goodNum; j++) {
                total[0]++;
            }
        }

        return total[0];
    }

    public void clearThumbnailCache() {
        thumbnailCache.clear();
    }

    public synchronized void loadVideoMaterials(SparseArray<VideoMaterial> videoMaterials, final boolean recursion) {
        // Replaced before the task starts, so callbacks read the new materials. Each load gets its
        // own empty collectedFrames, and the same materials array is handed to the callback for
        // the optional second pass.
        this.videoMaterials = videoMaterials;
        final SparseArray<VideoFrame> collectedFrames = new SparseArray<>();
        new MediaCodecFrameTask(this.videoMaterials, recursion, host.getFrameWidth(), new FrameLoadCallback(this, collectedFrames, recursion, videoMaterials)).execute();
    }

    public void removeGoods(GoodsInfo goodsInfo) {
        if (goods != null) {
            // Only a successful removal rebuilds the sorted copy. Items added through getGoods()
            // appear in getSortedGoods() only after getSortedGoodsOrRebuild(true).
            if (goods.remove(goodsInfo)) {
                sortedGoods = getSortedGoodsOrRebuild(true);
            }
        }
    }

    public void cacheThumbnail(String videoPath, Bitmap thumbnail) {
        thumbnailCache.put(videoPath, thumbnail);
    }

    public void setFlowerTexts(List<FlowerText> flowerTexts) {
        this.flowerTexts = flowerTexts;
    }

    //从decodedLayers中读取花字数据
    public void updateFlowerTextsFromEffects(List<LayerObject> decodedLayers) {
        // A null list leaves the current flower texts untouched; otherwise the list is fully
        // replaced.
        if(decodedLayers == null) {
            return;
        }
        List<FlowerText> flowerTexts = new ArrayList<>();
        FlowerText lastFlowerText = null;
        for (int i = 0; i < decodedLayers.size(); i++) {
            LayerObject layer = decodedLayers.get(i);
            // Only layers bound to "titles" become flower texts, and index keeps the layer's
            // position in decodedLayers.
            if (TextUtils.equals(layer.getBindDataName(), "titles")) {
                FlowerText text = new FlowerText();
                text.index = i;
                text.startTime = layer.getBeginTime();
                text.endTime = layer.getBeginTime() + layer.getDuration();
                // A previous text that runs past this one's start is cut to end there; for
                // example, 0 to 3000 followed by a start at 2000 becomes 0 to 2000.
                if (lastFlowerText != null && lastFlowerText.endTime > text.startTime) {
                    lastFlowerText.endTime = text.startTime;
                }
                text.text = layer.getContent().bindDataValue;
                flowerTexts.add(text);
                lastFlowerText = text;
            }
        }
        setFlowerTexts(flowerTexts);
    }

    public GoodsInfo findGoodsInfo(DataContext.Good targetGood) {
        for (GoodsInfo info : getSortedGoods()) {
            // A match needs both the start and end times to be equal; the first such entry in
            // sorted order is returned.
            if (info.startTime == targetGood.startTime && info.endTime == targetGood.endTime) {
                return info;
            }
        }
        return null;
    }

    public List<GoodsInfo> getSortedGoodsOrRebuild(boolean rebuild) {
        // The sorted list is cached until a rebuild is requested, and an empty list is cached when
        // goods is null. Sorting uses GoodsInfo's own ordering.
        if (sortedGoods == null || rebuild) {
            sortedGoods = new ArrayList<>();
            if (goods != null) {
                sortedGoods.addAll(goods);
                Collections.sort(sortedGoods);
            }
        }
        return sortedGoods;
    }

    public synchronized void buildVideoMaterials(List<LayerObject> decodedLayers, boolean recursion) {
        if (decodedLayers == null) {
            return;
        }

        SparseArray<VideoMaterial> videoMaterialReference = new SparseArray<>();

        for (int i = 0; i < decodedLayers.size(); i++) {
            LayerObject layer = decodedLayers.get(i);
            // Only the layer at the immediately preceding index can be trimmed; if that layer was
            // skipped, last is null and no overlap check happens. Keys are layer indexes, so they
            // may have holes, which fillMaterialGaps walks in key order.
            VideoMaterial last = videoMaterialReference.get(i - 1);

            // 跳过没有绑定数据的图层
            if (layer.getContent() == null || layer.getContent().bindDataValue == null) {
                continue;
            }

            VideoMaterial v = new VideoMaterial();
            v.videoIndex = i;
            v.startTime = layer.getBeginTime();

            // For example, if last runs from 0 to 5000 (videoDuration 5) and this layer begins at
            // 4000, last now ends at 4000 and its videoDuration becomes ceil(4) - floor(0) = 4.
            if (last != null && layer.getBeginTime() < last.endTime) {
                last.endTime = layer.getBeginTime();
                int start = (int) Math.floor(last.startTime / 1000f);
                int end = (int) Math.ceil(last.endTime / 1000f);
                last.videoDuration = end - start;
            }

            v.endTime = layer.getBeginTime() + layer.getDuration();
            int start = (int) Math.floor(v.startTime / 1000f);
            int end = (int) Math.ceil(v.endTime / 1000f);
            v.videoDuration = end - start;

            v.mediaObject = layer;
            if (layer.getContent() != null) {
                LiteEffectController.BindData mBindData = layer.getContent();
                v.videoPath = mBindData.bindDataValue;
                if (LiteEffectController.BindDataType.IMAGE == mBindData.bindDataType) {
                    // Images are decoded up front, requested at the frame width by the frame width
                    // times 8/6. Videos only get a thumbnail here, either the cached one or the
                    // blank bitmap.
                    v.bitmap = ImageFileUtils.decodeSampledBitmap(new File(mBindData.bindDataValue), host.getFrameWidth(), (int) (host.getFrameWidth() * 8f / 6), 1);
                } else if (LiteEffectController.BindDataType.VIDEO == mBindData.bindDataType) {
                    v.thumbnail = thumbnailCache.get(v.videoPath);
                    if (v.thumbnail == null) {
                        v.thumbnail = getBlankBitmap();
                    }
                }
            }

            // Any material still lacking both a path and a bitmap shows the blank bitmap.
            if (TextUtils.isEmpty(v.videoPath) && v.bitmap == null) {
                v.bitmap = getBlankBitmap();
            }
            videoMaterialReference.put(i, v);
        }

        // Gaps are filled with the same shared blank bitmap before frame loading begins.
        loadVideoMaterials(fillMaterialGaps(videoMaterialReference, getBlankBitmap()), recursion);
    }

    public int findGoodsIndex(int centerPosition) {
        // Maps a position in the sorted list back to an index in the insertion-ordered list by
        // startTime. The first goods entry with that startTime is returned, and -1 when the
        // position is out of range or nothing matches.
        List<GoodsInfo> goods = getGoods();
        List<GoodsInfo> sortedList = getSortedGoods();

        if (centerPosition >= 0 && centerPosition < sortedList.size()) {
            GoodsInfo targetGood = sortedList.get(centerPosition);
            for (int j = 0; j < goods.size(); j++) {
                GoodsInfo good = goods.get(j);
                if (targetGood.startTime == good.startTime) {
                    return j;
                }
            }
        }
        return -1;
    }
}
