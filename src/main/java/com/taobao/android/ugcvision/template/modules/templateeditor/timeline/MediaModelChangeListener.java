/*
 * Reacts to changes in the layer-to-media map by rebinding layers to their media paths and
 * rebuilding the timeline's video materials and the player's clips. A single-item update pauses
 * playback, rebinds that one layer, then rebuilds from and reapplies the player's full clip list.
 * A whole-map update is skipped the first time, using the controller's firstUpdateDone flag. After
 * that, it rebinds every mapped layer in the sorted order of the media models and applies the
 * clips in that order, so the map's sort order becomes the new clip order.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.util.Log;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel.MediaModel;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.framework.MapChangeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 媒体素材修改回调
 */
class MediaModelChangeListener implements ChangeListener<Map<LayerObject, MediaModel>> {

    final TimeLineController timeLine;

    MediaModelChangeListener(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    public void onChanged(ChangeInfo<Map<LayerObject, MediaModel>> info) {
        MapChangeInfo<LayerObject, MediaModel> changeInfo = MapChangeInfo.from(info);
        // A null conversion ends handling with no effect on the player or timeline.
        if (changeInfo == null) {
            return;
        }
        if (changeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
            LayerObject layerObject = changeInfo.key;
            MediaModel mediaModel = changeInfo.data.get(layerObject);
            if (mediaModel == null) {
                return;
            }
            // When playback was running, switchPlaying(false) also marks an active preview as
            // ended, so the ticker stops checking its end time.
            timeLine.switchPlaying(false);
            layerObject.setContent(new LiteEffectController.BindData(LiteEffectCreator.toBindType(mediaModel.isVideo), mediaModel.path));
            // The whole clip list is reread and rebuilt, not only the changed layer, because both
            // buildVideoMaterials and applyClips take the full list.
            List<LayerObject> clips = timeLine.player.getClips();
            timeLine.getTimelineData().buildVideoMaterials(clips, false);
            timeLine.player.applyClips(clips);
        } else if (changeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ALL) {
            // The first UPDATE_ALL is consumed without work; the flag lives on the controller and
            // nothing here resets it.
            if (!timeLine.firstUpdateDone) {
                timeLine.firstUpdateDone = true;
                return;
            }

            List<MediaModel> mediaModels = new ArrayList<>(changeInfo.data.values());

            // Sorting uses MediaModel's natural ordering; the outer loop follows it, so layers are
            // added to updated in their media's sorted order.
            Collections.sort(mediaModels);

            List<LayerObject> updated = new ArrayList<>();
            //更新Thumbmail关系
            Set<LayerObject> originLayerList = changeInfo.data.keySet();

            for (MediaModel mediaModel : mediaModels) {
                for (LayerObject layerObject : originLayerList) {
                    // Matching is by identity: a layer is taken when the map holds this exact
                    // MediaModel instance for it. E.g. map {L1→B, L2→A} with A sorted before B
                    // gives updated [L2, L1].
                    if (mediaModel == changeInfo.data.get(layerObject)) {
                        Log.e("POSITION", "收到替换回调：新的: " + mediaModel.path + " -> 替换掉原来的 " + layerObject.getContent().toString());
                        layerObject.setContent(new LiteEffectController.BindData(LiteEffectCreator.toBindType(mediaModel.isVideo), mediaModel.path));
                        updated.add(layerObject);
                    }
                }
            }
            // updated holds the map's layers reordered, and that list replaces the player's clips
            // below.
            timeLine.getTimelineData().buildVideoMaterials(updated, false);

            //轴顺序也要改
            timeLine.player.applyClips(updated);
        }


    }
}
