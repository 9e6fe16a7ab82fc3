/*
 * Collects the input videos of a publish session and later reports them together with the output
 * video. Each report is a UT custom hit named Video on page TaoPaiSDK and carries parsed video
 * info. inputVideo stores a session's inputs in mInputVideos. outputVideo does nothing unless
 * inputVideo ran first for the same session id; when it does run, it waits 10 seconds on the main
 * thread, then doStat sends both reports from AsyncTask's thread pool. Parsed info is cached by
 * path in mVideoInfoCache, so within one run a path seen twice is parsed once. Each public entry
 * point returns at once when the LabOrangeHelper switch is off.
 */
package com.taobao.taopai.business.ut;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.util.VideoParseUtils;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.orange.LabOrangeHelper;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpMediaInfoMonitor {
    private static final String TAG = "TpMediaInfoMonitor";

    private static final String EVENT_VIDEO = "Video";
    private static final String TP_SESSION_ID = "tp_session_";
    private static final String PAGE = "TaoPaiSDK";

    public static final String BIZ_SCENE_RECORD = "record";
    public static final String BIZ_SCENE_CLOUD = "cloud_render";
    public static final String BIZ_SCENE_IMPORT = "album";

    /**
     * Keyed by session id. The reported session's entry is removed after its stat run; the cache
     * below is cleared in full.
     */
    static final Map<String, VideoInfo> mInputVideos = Collections.synchronizedMap(new HashMap<>());
    /**
     * Parsed info keyed by file path. A stored null still counts as a hit, because lookups use
     * containsKey.
     */
    static final Map<String, TpVideoInfo.Info> mVideoInfoCache = new HashMap<>();

    /**
     * Single-input form. It records one video with one draft and replaces any earlier entry for
     * the same session id.
     */
    public static void inputVideo(String umiPublishSessionId, String bizLine, String bizScene,
                                  String input, String draft) {
        if (!LabOrangeHelper.isOpenTpVideoInfoStat()) {
            return;
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mBizInfo.bizLine = bizLine;
        videoInfo.mBizInfo.bizScene = bizScene;
        videoInfo.mBizInfo.umiPublishSessionId = umiPublishSessionId;

        TpVideoInfo tpVideoInfo = new TpVideoInfo();
        tpVideoInfo.from = bizScene;
        tpVideoInfo.path = input;
        tpVideoInfo.extra = new TpVideoInfo.Extra(draft);
        videoInfo.mTpVideoList.add(tpVideoInfo);

        mInputVideos.put(umiPublishSessionId, videoInfo);
    }

    public static void inputVideo(String umiPublishSessionId, String bizLine, String bizScene,
                                  List<String> input, List<String> draft) {
        if (!LabOrangeHelper.isOpenTpVideoInfoStat()) {
            return;
        }

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mBizInfo.bizLine = bizLine;
        videoInfo.mBizInfo.bizScene = bizScene;
        videoInfo.mBizInfo.umiPublishSessionId = umiPublishSessionId;

        // Drafts are paired with inputs by index. With 3 inputs and 2 drafts, the third video gets
        // no extra, and a null draft list leaves every extra null. input itself must be non-null.
        for (int i = 0; i < input.size(); i++) {
            String path = input.get(i);

            TpVideoInfo tpVideoInfo = new TpVideoInfo();
            tpVideoInfo.from = bizScene;
            tpVideoInfo.path = path;

            if (draft != null && i < draft.size()) {
                tpVideoInfo.extra = new TpVideoInfo.Extra(draft.get(i));
            }

            videoInfo.mTpVideoList.add(tpVideoInfo);
        }

        // Replaces any inputs stored earlier for this session id.
        mInputVideos.put(umiPublishSessionId, videoInfo);
    }

    public static void outputVideo(String umiPublishSessionId, String bizLine, String bizScene,
                                   String output, String draft, String marvelJsonPath) {
        if (!LabOrangeHelper.isOpenTpVideoInfoStat()) {
            return;
        }

        // Without stored inputs the output is dropped, since doStat reports inputs and output
        // together.
        if (!mInputVideos.containsKey(umiPublishSessionId)) {
            Log.e(TAG, "input not contains sessionId = " + umiPublishSessionId);
            return;
        }

        // The arguments are captured now and used 10000 ms later. The inputs themselves are read
        // only when the worker runs, so an inputVideo call for this session within that window
        // changes what gets reported.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doStat(umiPublishSessionId, bizLine, output, draft, marvelJsonPath);
            }
        }, 10000);
    }

    static void doStat(String sessionId, String bizLine, String output, String draft,
                       String marvelJsonPath) {
        // Video parsing and sending happen off the main thread, on the shared AsyncTask pool.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are only printed. If either stat throws, the cleanup below is
                    // skipped and both maps keep their entries.
                    statVideoInfo(sessionId, mInputVideos.get(sessionId),
                            "video_inputs", marvelJsonPath);
                    statOutputInfo(sessionId, bizLine, output, draft, marvelJsonPath);

                    // 释放内存
                    mInputVideos.remove(sessionId);
                    // Clears the whole cache, not just this session's paths.
                    mVideoInfoCache.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    static void statOutputInfo(String sessionId, String bizLine, String output, String draft,
                               String marvelJsonPath) {
        // The output report sets only bizLine and the session id, so it has no bizScene in its biz
        // info and no from on its video entry.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.mBizInfo.bizLine = bizLine;
        videoInfo.mBizInfo.umiPublishSessionId = sessionId;

        TpVideoInfo tpVideoInfo = new TpVideoInfo();
        tpVideoInfo.path = output;
        tpVideoInfo.extra = new TpVideoInfo.Extra(draft);
        videoInfo.mTpVideoList.add(tpVideoInfo);

        statVideoInfo(sessionId, videoInfo, "video_output", marvelJsonPath);
    }

    static void statVideoInfo(String sessionId, VideoInfo videoInfo, String key,
                              String marvelJsonPath) {
        UTHitBuilders.UTCustomHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(EVENT_VIDEO);
        hit.setEventPage(PAGE);
        hit.setProperty("session_id", sessionId);
        hit.setProperty("biz_info", JSONObject.toJSONString(videoInfo.mBizInfo));

        // A single video is serialized as a JSON object, anything else as a JSON array; an empty
        // list takes the array branch and yields [].
        if (videoInfo.mTpVideoList.size() == 1) {
            String path = videoInfo.mTpVideoList.get(0).path;
            // Whatever getVideoInfo returns is stored under the path, so a later video with the
            // same path reuses it without parsing again.
            if (mVideoInfoCache.containsKey(path)) {
                videoInfo.mTpVideoList.get(0).info = mVideoInfoCache.get(path);
            } else {
                TpVideoInfo.Info info = VideoParseUtils.getVideoInfo(path);
                videoInfo.mTpVideoList.get(0).info = info;
                mVideoInfoCache.put(path, info);
            }
            hit.setProperty(key, JSONObject.toJSONString(videoInfo.mTpVideoList.get(0)));
        } else {
            for (TpVideoInfo tpVideoInfo : videoInfo.mTpVideoList) {
                if (mVideoInfoCache.containsKey(tpVideoInfo.path)) {
                    tpVideoInfo.info = mVideoInfoCache.get(tpVideoInfo.path);
                } else {
                    TpVideoInfo.Info info = VideoParseUtils.getVideoInfo(tpVideoInfo.path);
                    tpVideoInfo.info = info;
                    mVideoInfoCache.put(tpVideoInfo.path, info);
                }
            }
            hit.setProperty(key, JSONObject.toJSONString(videoInfo.mTpVideoList));
        }

        // TextUtils.isEmpty covers both null and "", so marvel_draft is added only for a non-empty
        // value.
        if (!TextUtils.isEmpty(marvelJsonPath)) {
            hit.setProperty("marvel_draft", marvelJsonPath);
        }

        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
        Log.i(TAG, "stat video info " +  hit.toString());
    }

    /**
     * Per-session record: biz info, serialized with fastjson into biz_info, plus the list of
     * videos to report. The fields are package-private and are filled and read by the static
     * methods above.
     */
    public static class VideoInfo {
        TpBizInfo mBizInfo = new TpBizInfo();
        List<TpVideoInfo> mTpVideoList = new ArrayList<>();
    }
}
