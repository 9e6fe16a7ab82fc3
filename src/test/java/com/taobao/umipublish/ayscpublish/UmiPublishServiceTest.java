/*
 * Starts a publish in the publish service under Robolectric with a page stub that records every
 * "onPrePublishChange" state, then sends the local "video_merge" broadcast. The main looper is
 * polled until a recorded state carries the merged file's path. The test then checks that state's
 * progress, and that the service's task now holds the merged path both as its video path and as
 * the mapping from the source path.
 */
package com.taobao.umipublish.ayscpublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The publish service runs a video post's steps ahead of publishing; the merged video arrives by the
 * "video_merge" broadcast, which the service's receiver hands to the running task, and the publish
 * page is told the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UmiPublishServiceTest {

    @Test
    public void mergedVideoReachesTheTaskAndThePage() throws Exception {
        // A copy-on-write list lets the polling loop below iterate while sendMessage adds states,
        // without a ConcurrentModificationException.
        final CopyOnWriteArrayList<Map> states = new CopyOnWriteArrayList<>();
        // The anonymous RenderManager stands in for the publish page; only messages named
        // "onPrePublishChange" are kept, and their extra map is the state.
        RenderManager page = new RenderManager() {
            @Override
            public void sendMessage(int stage, LayoutNode node, String name, String arg, Map extra, PlaybackCallback callback) {
                if ("onPrePublishChange".equals(name)) {
                    states.add(extra);
                }
            }
        };
        // create() runs the service's onCreate before startPublish and before any broadcast is
        // sent.
        ServiceController<UmiPublishService> controller = Robolectric.buildService(UmiPublishService.class).create();
        UmiPublishService service = controller.get();
        JSONObject media = JSONObject.parseObject("{\"video\":{\"path\":\"/sdcard/umi/source.mp4\",\"coverPath\":\"/sdcard/umi/cover.jpg\"}}");
        service.startPublish(page, media);
        // The task is read straight from the service's field; a non-null value shows that
        // startPublish made one.
        UmiPublishTask task = service.publishTask;
        assertNotNull(task);

        // The extras carry the merge state and the path of the merged file.
        Intent merged = new Intent("video_merge").putExtra("merge_state", 4).putExtra("output_path", "/sdcard/umi/merged.mp4");
        LocalBroadcastManager.getInstance(service).sendBroadcast(merged);
        Map last = null;
        // Up to 300 rounds of 10 ms, about 3 s: each round drains the main looper and then scans
        // every recorded state, and the loop stops once a state names the merged file.
        for (int i = 0; i < 300 && last == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Map state : states) {
                if ("/sdcard/umi/merged.mp4".equals(state.get("mergedVideoUrl"))) {
                    last = state;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("the page hears of the merged video", last);
        assertEquals(100, ((Number) last.get("progress")).intValue());
        assertEquals("/sdcard/umi/merged.mp4", task.mDataModel.videoPath);
        // fileMap is keyed by the source path given in the media JSON, so the source must map to
        // the merged output.
        assertEquals("/sdcard/umi/merged.mp4", task.mDataModel.fileMap.get("/sdcard/umi/source.mp4"));
        controller.destroy();
    }
}
