/*
 * Builds the parameters for the video cut and record pages from a picked media file. fillParams is
 * the shared core: it writes the file, output folder, detected aspect ratio and maximum duration
 * into a TaopaiParams, adds tracking values, and puts preset clip points into the bundle.
 * createBundle applies it to the params from the controller instance and returns the bundle.
 * startCutPage applies it to a clone set to the local select-and-cut workflow, navigates with
 * request code 10002, then hands the clone back to the controller. parseClipPoints and
 * detectAspectRatio fall back to null and the default ratio 1 on bad input.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.util.TextTimeUtils;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.WorkflowRepo;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.container.edit.util.CloneUtils;
import java.io.IOException;

public class PickIntentFactory {
    /**
     * The params come straight from getParams and are filled without cloning here, unlike
     * startCutPage. The "from_qn_templete_record_page" flag is copied from the calling activity's
     * intent and defaults to false.
     */
    public static Bundle createBundle(Activity activity, String path, int id,
                                      String clip, float duration,
                                      String tid, String mediaDuration, int index) {
        Bundle bundle = new Bundle();
        TaopaiParams taopaiParams = TPControllerInstance.getInstance(activity).getParams();
        fillParams(bundle, taopaiParams, path, id, clip, duration, tid, mediaDuration, index);
        bundle.putSerializable("taopai_enter_param", taopaiParams);
        bundle.putBoolean("from_qn_templete_record_page", activity.getIntent().getBooleanExtra("from_qn_templete_record_page", false));
        return bundle;
    }

    /**
     * A non-null fragment makes the controller navigate through the "branch_localcut" branch for
     * that fragment; otherwise it opens the clip page URL directly. Both use request code 10002.
     */
    public static void startCutPage(Activity activity, Fragment fragment,
                                    TaopaiParams taopaiParams,
                                    String path, int id, String clip, float duration,
                                    String tid, String mediaDuration, int index) {
        Bundle bundle = new Bundle();

        TaopaiParams clone = CloneUtils.clone(taopaiParams);
        clone.scene = WorkflowRepo.WorkFlow_LocalVideoSelectAndCut;

        fillParams(bundle, clone, path, id, clip, duration, tid, mediaDuration, index);
        bundle.putSerializable("taopai_enter_param", clone);

        if (fragment != null) {
            TPControllerInstance.getInstance(activity).next(bundle, "branch_localcut", 10002, fragment);
        } else {
            TPControllerInstance.getInstance(activity).nextTo(PageUrlConstants.VIDEO_CLIP_PAGE_URL, bundle, 10002, "branch_localcut");
        }

        // The clone is passed to updateParams after navigation has been started.
        TPControllerInstance.getInstance(activity).updateParams(clone);
    }

    /**
     * Writes a one-element JSON array with the path and id into elements. Clip points are put in
     * the bundle only when they parse.
     */
    public static void fillParams(Bundle bundle, TaopaiParams taopaiParams,
                                  String path, int id, String clip, float duration, String tid,
                                  String mediaDuration, int index) {
        taopaiParams.elements =
                "[{\"fileUrl\": \"" + path + "\"," +
                        "\"mediaId\": \"" + id + "\"}]";
        taopaiParams.outPutDir = PickConfig.tempDir;
        taopaiParams.enableCutTouch = false;
        taopaiParams.defaultAspectRatio = detectAspectRatio(path);
        long[] clipPoint = parseClipPoints(clip);
        if (clipPoint != null) {
            bundle.putLongArray("clip_preset_point", clipPoint);
        }
        taopaiParams.setMaxDurationSF(duration);

        //轨迹
        taopaiParams.trackParams.put("material_duration", mediaDuration);
        taopaiParams.trackParams.put("tid", tid);
        // duration is in seconds as a float, so 3.5 is stored as "3500.0".
        taopaiParams.trackParams.put("fragment_duration", String.valueOf(duration * 1000));
        taopaiParams.trackParams.put("index", String.valueOf(index));
    }

    /**
     * Reads the first two comma-separated numbers: "100,500" gives {100, 500} and extra parts are
     * ignored. Empty input, a single value or a non-number gives null, because any Throwable is
     * caught.
     */
    public static long[] parseClipPoints(String clipStr) {
        if (TextUtils.isEmpty(clipStr)) {
            return null;
        }

        try {
            String[] splits = clipStr.split(",");
            long start = Long.parseLong(splits[0]);
            long end = Long.parseLong(splits[1]);
            return new long[] {start, end};
        } catch (Throwable throwable) {
            // malformed clip points are ignored
        }
        return null;
    }

    /**
     * Returns the id of the listed ratio closest to the file's displayed width/height, or 1 when
     * the metadata cannot be read.
     */
    public static int detectAspectRatio(String filePath) {
        MediaMetadataRetriever metadataRetriever=new MediaMetadataRetriever();
        int result = 1;
        try {
            metadataRetriever.setDataSource(filePath);

            int videoWidth = TextTimeUtils.getInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int videoHeight = TextTimeUtils.getInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            int videoRotation = TextTimeUtils.getInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);

            // Rotating the bounds swaps the sides for 90 and 270 degrees, so a 1920x1080 video
            // with rotation 90 is measured as 1080x1920.
            if (videoRotation != 0) {
                RectF rectF = new RectF(0, 0, videoWidth, videoHeight);
                Matrix matrix = new Matrix();
                matrix.postRotate(videoRotation);

                matrix.mapRect(rectF);
                videoWidth = (int) rectF.width();
                videoHeight = (int) rectF.height();
            }

            // aspect ratio ids matching the ratios below (1:1, 16:9, 9:16, 3:4)
            int[] ratios = new int[] {2, 4, 1, 8};

            float[] floats = new float[] {1f, 1.7777778f, 0.5625f, 0.75f};

            // 1080/1920 gives 0.5625, which matches index 2 and id 1. A height of 0 gives Infinity
            // or NaN; no difference is then below minDiff, so index 0 (id 2) is used.
            float curPercent = (videoWidth * 1f) / videoHeight;
            // Starts above any finite difference, so the first ratio always wins the first
            // comparison.
            float minDiff = 10000f;
            int index = 0;

            for (int i = 0; i < floats.length; i++) {
                float diff = Math.abs(floats[i] - curPercent);
                if (diff < minDiff) {
                    minDiff = diff;
                    index = i;
                }
            }

            result = ratios[index];
        } catch (Exception e) {
            // fall back to the default ratio
        } finally {
            try {
                metadataRetriever.release();
            } catch (IOException ignored) {
                // nothing left to free
            }
        }
        return result;
    }
}
