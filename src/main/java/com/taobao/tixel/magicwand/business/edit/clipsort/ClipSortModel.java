/*
 * Builds the thumbnail list for the clip reorder screen and applies a new order to the track.
 * getClipSortBeanList gathers one bean per clip, using a cached thumbnail or decoding the first
 * frame, and reports the list once it holds one bean per clip. sortClip takes the beans in their
 * new order and lays the clips back to back from time zero.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.magicwand.business.edit.editor.business.Thumb;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.operation.DefaultTrackOperator;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ClipSortModel {
    private  final DefaultTrackOperator mOperator;
    ClipSortModel(DefaultTrackOperator operator) {
        mOperator = operator;
    }

    /**
     * Beans can arrive out of clip order when frames are decoded asynchronously, so each bean
     * carries its clip index. With no clips the loop never adds a bean and the callback is never
     * called.
     */
    void getClipSortBeanList(final IClipSortBeanListCallBack callBack) {
        final List<ClipSortBean> result = new ArrayList<>();
        final List<DefaultClipInfo> infoList = mOperator.getAllClipInfo();
        final int clipSize = infoList.size();
        for (int i = 0; i < infoList.size(); i++) {
            DefaultClipInfo info = infoList.get(i);
            List<Thumb> thumbList = mOperator.getClipThumbList(info);
            if (thumbList != null) {
                // Only the first cached thumbnail of the clip is used.
                result.add(new ClipSortBean(i, thumbList.get(0)));
                notifyIfNeed(result, clipSize, callBack);
            } else {
                final int index = i;
                // No cached thumbnail: decode the first frame of the clip
                ToolBox.generateVideoFrame(
                        createFrameParam(info.getPath()),
                        new OnFrameCallback() {
                            @Override
                            public boolean onFrame(ByteBuffer byteBuffer, long l, int i) {
                                // The bitmap size matches the frame size requested in
                                // createFrameParam, so the decoded pixels fit it.
                                Bitmap bitmap = Bitmap.createBitmap(ThumbView.THUMB_WIDTH,
                                        ThumbContainer.THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(byteBuffer);
                                result.add(new ClipSortBean(index,
                                        new Thumb(bitmap, 0, 0)));
                                notifyIfNeed(result, clipSize, callBack);
                                return false;
                            }

                            @Override
                            public void onEnd() {

                            }
                        });
            }
        }
    }

    /**
     * Assigns back-to-back times in list order. Example: beans [2, 0], where clip 2 lasts 3 s and
     * clip 0 lasts 5 s, give clip 2 the range 0 to 3 s and clip 0 the range 3 to 8 s.
     */
    void sortClip(List<ClipSortBean> list) {
        List<DefaultClipInfo> clipInfos = mOperator.getAllClipInfo();
        long startTime = 0;
        for (ClipSortBean clipSortBean : list) {
            // The index refers to the position in getAllClipInfo before this sort.
            DefaultClipInfo info = clipInfos.get(clipSortBean.index);
            long duration = info.getEndTimeUs() - info.getStartTimeUs();
            info.setStartTimeUs(startTime);
            info.setEndTimeUs(info.getStartTimeUs() + duration);
            startTime = info.getEndTimeUs();
        }
        // Reorders the returned list by the new start times so its order matches the timeline
        // before the operator updates.
        Collections.sort(clipInfos, (o1, o2)
                -> Long.compare(o1.getStartTimeUs(), o2.getStartTimeUs()));
        mOperator.updateClipTimeBySort();
    }

    interface IClipSortBeanListCallBack {
        void onRetrieve(List<ClipSortBean> list);
    }

    /**
     * Fires only when the count reaches exactly the clip count.
     */
    private void notifyIfNeed(List<ClipSortBean> result, int size, IClipSortBeanListCallBack callBack) {
        if(result.size() == size) {
            callBack.onRetrieve(result);
        }
    }

    private FrameParam createFrameParam(String path) {
        FrameParam frameParam = new FrameParam(path);
        frameParam.fps = 25f;
        frameParam.imgHeight = ThumbContainer.THUMB_HEIGHT;
        frameParam.imgWidth = ThumbView.THUMB_WIDTH;
        // A window from 0 to 1 µs at thumbnail size yields just the opening frame.
        frameParam.startTimeUs = 0;
        frameParam.stopTimeUs = 1;
        return frameParam;
    }
}
