/*
 * Static helpers for the social recording screen that crop captured bitmaps to an aspect-ratio
 * mode, check whether a captured image already matches that mode, read the photo limit from a
 * launch URI into the image config, and validate recorded video files. They also choose camera
 * picture and preview sizes for high-resolution photos, detect stickers in an editor session, and
 * send local broadcasts for camera errors and record permission changes. The methods share no
 * state; each works only on its arguments.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageConfig;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.utils.TPConstants;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.android.camera.CameraSizeProvider;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.media.camera.CameraController;

import java.util.ArrayList;
import java.util.List;

public class SocialRecordVideoHelper {
    private static final String TAG = "SocialRecordVideoHelper";

    private static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0;
    private static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1;
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String BROADCAST_ACTION_RECORD_PERMISSION_CHANGE = "RECORD_PERMISSION_CHANGE";

    /**
     * Crops from the top-left corner, keeping the full width and taking a height derived from the
     * mode, clamped to the bitmap's height. For example, width 1080 in mode 4 gives 1080 * 9 / 16
     * = 607.5, truncated to 607; in mode 8 it gives 1440, which a 1280-high bitmap clamps to 1280.
     */
    public static Bitmap getCropBitmap(int width, int height, int mAspectRatioMode, Bitmap bitmapi) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        // crop height follows the aspect ratio mode; other modes leave it at 0
        switch (mAspectRatioMode) {
            case 1:
                rect.bottom = height;
                break;
            case 2:
                rect.bottom = width;
                break;
            case 4:
                rect.bottom = (int) (width * 9f / 16f);
                break;
            case 8:
                rect.bottom = (int) (width * 4f / 3f);
                break;
        }
        int bitmapHeight = bitmapi.getHeight();
        if (rect.bottom > bitmapHeight) {
            rect.bottom = bitmapHeight;
        }
        // The source bitmap is recycled unless it is itself returned, so callers must use only the
        // returned bitmap afterwards.
        Bitmap bitmapCroped = Bitmap.createBitmap(bitmapi, 0, 0, rect.right, rect.bottom, null, false);
        if (bitmapi != null && bitmapCroped != bitmapi) {
            bitmapi.recycle();
        }
        return bitmapCroped;
    }

    /**
     * The photo limit starts at 1, is replaced by the photo_max query value when it parses as an
     * integer, is capped at 9, and is forced back to 1 when pose mode is active. A value of 12
     * becomes 9, and a non-numeric value leaves 1 because the parse error is swallowed.
     */
    static void initPissaro(Uri uri, TaopaiParams mTaopaiParams) {
        int pmax = 1;
        if (uri != null) {
            String photo_max = Uri.decode(uri.getQueryParameter("photo_max"));
            try {
                if (photo_max != null && !photo_max.equals("")) {
                    pmax = Integer.parseInt(photo_max);
                }
            } catch (Throwable t) {
                t.toString();
            }
        }
        pmax = Math.min(pmax, 9);
        if (mTaopaiParams.isPoseActive()) {
            pmax = 1;
        }
        ImageConfig.Config(mTaopaiParams, pmax);
    }

    /**
     * Returns false for an empty path and true if the file at videoPath is readable. Otherwise the
     * result of renameVideoFile with the two paths decides, so the rename is attempted only when
     * the read check fails.
     */
    static boolean verifyVideoFileValid(String videoPath, String newVideoFilePath) {
        return !TextUtils.isEmpty(videoPath)
                && (TPVideoUtil.videoIsReadable(videoPath) || TPVideoUtil.renameVideoFile(newVideoFilePath, videoPath));
    }

    /**
     * The size counts as empty only when both dimensions are zero or below, so {0, 720} still
     * counts as set and is used as the requested size.
     */
    private static boolean isCameraPictureSizeEmpty(TaopaiParams mTaopaiParams) {
        return mTaopaiParams.cameraPictureSize[0] <= 0 && mTaopaiParams.cameraPictureSize[1] <= 0;
    }

    private static boolean isCameraVideoSizeEmpty(TaopaiParams mTaopaiParams) {
        return mTaopaiParams.cameraVideoSize[0] <= 0 && mTaopaiParams.cameraVideoSize[1] <= 0;
    }

    /**
     * Does nothing unless a controller exists, highResPhoto is set and
     * OrangeUtil.isCloseHighResPhoto returns false. The picture size is the candidate among the
     * JPEG video and preview sizes closest in ratio to the requested picture size. The preview
     * size is picked from the SurfaceTexture sizes using the chosen picture's ratio rather than
     * the requested video size's own, so the preview matches the photo shape.
     */
    static void setCameraStreamParams(CameraController cameraController, TaopaiParams mTaopaiParams) {
        try {
            if (cameraController == null || !mTaopaiParams.highResPhoto || OrangeUtil.isCloseHighResPhoto()) {
                return;
            }
            StreamConfiguration streamConfiguration = cameraController.getActiveStreamConfiguration();
            if (streamConfiguration == null) {
                return;
            }
            CameraSizeProvider sizeProvider = (CameraSizeProvider) cameraController.getActiveCameraCharacteristicSet().getObject(5);
            int[][] sizes = sizeProvider.getSizesForCamera(SurfaceTexture.class);
            List<int[]> outputSizes = new ArrayList<>();
            int[][] videoSize = sizeProvider.getVideoSizes(ImageFormat.JPEG);
            if (videoSize != null) {
                for (int[] size : videoSize) {
                    outputSizes.add(new int[]{size[0], size[1]});
                }
            }
            int[][] previewSize = sizeProvider.getPreviewSizes(ImageFormat.JPEG);
            if (previewSize != null) {
                for (int[] size : previewSize) {
                    outputSizes.add(new int[]{size[0], size[1]});
                }
            }
            int[][] sizeV2 = new int[outputSizes.size()][2];
            sizeV2 = outputSizes.toArray(sizeV2);

            int[] picSize = ((!isCameraPictureSizeEmpty(mTaopaiParams)) ? mTaopaiParams.cameraPictureSize :
                    TPConstants.DEFAULT_CAMERA_PICTURE_SIZE);
            picSize = SizeUtils.guardedGetClosestSizeByRatio(sizeV2, picSize, 1.0f * picSize[0] / picSize[1]);
            streamConfiguration.setPictureSize(picSize);
            streamConfiguration.setRecordingHint(false);

            int[] recordSize = ((!isCameraVideoSizeEmpty(mTaopaiParams)) ? mTaopaiParams.cameraVideoSize :
                    TPConstants.DEFAULT_CAMERA_VIDEO_SIZE);
            recordSize = SizeUtils.guardedGetClosestSizeByRatio(sizes, recordSize, 1.0f * picSize[0] / picSize[1]);
            streamConfiguration.setPreviewSize(recordSize);
            streamConfiguration.commit();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Swaps width and height for orientations 5 to 8 before comparing, then reports a crop as
     * needed when the size does not match the mode's width-to-height ratio. A 1080 x 1920 image in
     * mode 1 (0.5625) needs none. An unknown mode leaves the ratio at 0.
     */
    static boolean isCropNeeded(TimedImage<?> timeImg, int mAspectRatioMode) {
        int width;
        int height;
        if (timeImg.getOrientation() == 5 || timeImg.getOrientation() == 6
                || timeImg.getOrientation() == 7 || timeImg.getOrientation() == 8) {
            width = timeImg.getHeight();
            height = timeImg.getWidth();
        } else {
            width = timeImg.getWidth();
            height = timeImg.getHeight();
        }
        float ratio = 0;
        switch (mAspectRatioMode) {
            case 1:
                ratio = 0.5625f;
                break;
            case 2:
                ratio = 1.0f;
                break;
            case 4:
                ratio = 1.7777778f;
                break;
            case 8:
                ratio = 0.75f;
                break;
        }
        return !SizeUtils.isSameRatio(new int[]{width, height}, ratio);
    }

    static boolean isUseSticker(MediaEditorSession editorSession) {
        List<DecorationEditor.Decoration> adapters = editorSession.getDecorationEditor().getDecorations("type_paster");
        return adapters != null && !adapters.isEmpty();
    }

    /**
     * The error type is 1 when the exception message contains the lowercase text "permission" and
     * 0 otherwise, including when the message is null or empty.
     */
    static void notifyCameraError(Context context, Exception e) {
        Intent intent = new Intent(SocialRecordVideoHelper.BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        String permissionDignosis = e.getMessage();
        intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE,
                (!TextUtils.isEmpty(permissionDignosis) && permissionDignosis.contains("permission"))
                        ? TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE : TYPE_OPEN_CAMERA_ERROR_UNKNOWN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    static void notifyRecordPermissionChange(Context context) {
        Intent i = new Intent(BROADCAST_ACTION_RECORD_PERMISSION_CHANGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
