/*
 * Lets the user pick images through the system gallery or document picker, turns the returned Uris
 * into MediaImage entries, and opens the next page with them. launch asks for storage-read
 * permission, then doLaunch starts the chooser. The hosting activity passes its onActivityResult
 * data to onImagePickerResult. That method converts the result, trims it to maxCount and calls
 * toNextPage, or finishes the activity when nothing usable came back. Three flags read at
 * construction pick the intent action and decide whether file paths are resolved and image sizes
 * measured.
 */
package com.taobao.taopai.business.image.album;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.util.permission.PermissionGainer;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 通过系统图库选图的降级启动器
 */
public class FallbackImagePickerLauncher {

    /**
     * The activity both starts the picker and receives its result; it is finished when permission
     * is denied or nothing usable is picked.
     */
    final Activity activity;

    // ut
    private Tracker tracker;

    /**
     * Upper limit on images passed on; above 1 the intent also asks for multiple selection.
     */
    private final int maxCount;
    /**
     * When true, an image whose bounds cannot be decoded is dropped rather than passed on with
     * size 0.
     */
    private final boolean requiresImageSize;
    /**
     * When true, toImage tries to replace the content Uri with a real file path from MediaStore's
     * DATA column.
     */
    private final boolean preferFilePath;
    /**
     * Chooses ACTION_GET_CONTENT with openable documents instead of ACTION_PICK on external
     * images.
     */
    private final boolean useActionGetContent;

    /**
     * Reads the three behaviour flags from OrangeUtil and reports through Trackers.TRACKER.
     */
    public FallbackImagePickerLauncher(Activity activity, int maxCount) {
        this(
            activity,
            Trackers.TRACKER,
            maxCount,
            OrangeUtil.getImageGalleryFallbackRequireImageSize(),
            OrangeUtil.getImageGalleryFallbackPreferFilePath(),
            OrangeUtil.getImageGalleryFallbackUseActionGetContent());
    }

    public FallbackImagePickerLauncher(Activity activity,
                                       Tracker tracker,
                                       int maxCount,
                                       boolean requiresImageSize,
                                       boolean preferFilePath,
                                       boolean useActionGetContent) {
        this.activity = activity;
        this.tracker = tracker;
        this.maxCount = maxCount;
        this.requiresImageSize = requiresImageSize;
        this.preferFilePath = preferFilePath;
        this.useActionGetContent = useActionGetContent;
    }

    /**
     * Logs the limit and the actual count, then shows a toast; a failing toast is only reported,
     * and the caller still trims the list and moves on.
     */
    private void doImageCountLimitExceeded(int actual) {
        tracker.sendMessage("IMAGE_COUNT_LIMIT_EXCEEDED", "", null,
            "limit=" + maxCount + " actual=" + actual);

        try {
            ToastUtil.toastShow(activity, R.string.taopai_toast_image_count_limit_exceeded, this.maxCount);
        } catch (Throwable e) {
            tracker.sendError(e);
        }
    }

    /**
     * 调用图库
     *
     * @param requestCode onActivityResult 的 requestCode
     */
    final void doLaunch(int requestCode) {
        Intent pickIntent;
        // Both branches ask for multiple selection only when more than one image may be kept. The
        // picker itself does not enforce maxCount; onImagePickerResult trims the list afterwards.
        if (useActionGetContent) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            if (maxCount > 1) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        } else {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (maxCount > 1) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        pickIntent.setType("image/*");
        // request local file
        pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        // The chooser lets the user pick which app serves the request; its result comes back to
        // the activity's onActivityResult under requestCode.
        final Intent chooser = Intent.createChooser(pickIntent,
            activity.getString(R.string.taopai_label_pick_image));
        activity.startActivityForResult(chooser, requestCode);
    }

    @NonNull
    private Bundle getArguments() {
        // Falls back to an empty Bundle when the activity has no intent or no extras, or when
        // reading the extras throws, so callers never get null.
        Intent intent = activity.getIntent();
        Bundle args = null;
        if (intent != null) {
            try {
                args = intent.getExtras();
            } catch (Throwable e) {
            }
        }
        if (args == null) {
            args = new Bundle();
        }
        return args;
    }

    /**
     * Decodes only the bounds to learn width and height without loading pixels. Returns null when
     * either is not positive or the stream cannot be read, reporting errors to the tracker.
     */
    private BitmapFactory.Options getBitmapInfo(Context context, Uri uri) {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            if ((options.outWidth > 0) && (options.outHeight > 0)) {
                return options;
            } else {
                return null;
            }
        } catch (Throwable e) {
            tracker.sendError(e);
            return null;
        }

    }

    /**
     * Same bounds-only probe for a file path; toImage tries it first when a path was resolved.
     */
    private BitmapFactory.Options getBitmapInfo(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if ((options.outWidth > 0) && (options.outHeight > 0)) {
                return options;
            } else {
                return null;
            }
        } catch (Throwable e) {
            tracker.sendError(e);
            return null;
        }
    }

    /**
     * @return 获取 content:// uri 对应的文件路径，NULL表示获取失败
     */
    private String getFilePath(Context context, Uri uri) {
        String res = null;
        // Takes the DATA column of the first row. getColumnIndexOrThrow throws when the column is
        // missing, and toImage catches and reports that.
        try (Cursor cursor = context.getContentResolver().query(uri,
            new String[]{MediaStore.Images.Media.DATA},
            null, null, null)) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                res = cursor.getString(columnIndex);
            }
        }
        // 防呆测试
        if ((res == null) || !new File(res).isFile()) {
            // A path is kept only if it names an existing regular file. Otherwise the Uri and path
            // are logged and null is returned, so toImage falls back to the Uri string.
            tracker.sendMessage("CONTENT_URI_FILE_PATH", "", "uri=" + uri + " path=" + res);
            res = null;
        }
        return res;
    }

    @Nullable
    private MediaImage toImage(@NonNull Context context, @Nullable Uri uri, @Nullable String mime) {
        // A null Uri gives null, which toImageList skips.
        if (uri == null) {
            return null;
        }

        String filePath = null;
        // Errors while resolving the path are reported and leave filePath null, so the Uri is
        // used.
        if (preferFilePath) {
            try {
                filePath = getFilePath(context, uri);
            } catch (Throwable e) {
                tracker.sendError(e);
            }
        }

        int width = 0;
        int height = 0;
        // Tries the file path first, then the content Uri; if neither yields bounds the image is
        // dropped. Without requiresImageSize, width and height stay 0.
        if (requiresImageSize) {
            BitmapFactory.Options options = null;
            if (filePath != null) {
                options = getBitmapInfo(filePath);
            }
            if (options == null) {
                options = getBitmapInfo(context, uri);
            }

            if (options == null) {
                return null;
            }

            width = options.outWidth;
            height = options.outHeight;
        }

        if (mime == null) {
            // 没有mime时默认按JPEG处理
            mime = "image/jpeg";
        }

        return new MediaImage(
            Long.MIN_VALUE,
            filePath != null ? filePath : uri.toString(),
            0,
            "",
            mime,
            width,
            height);
    }

    @NonNull
    private ArrayList<MediaImage> toImageList(Context context, Intent data) {
        // Never returns null; an empty list means nothing usable was picked.
        ArrayList<MediaImage> result = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                // A multi-selection result comes as ClipData. Items that are null or have no Uri
                // are skipped, and the rest are converted with a null mime, so they default to
                // image/jpeg.
                for (int index = 0, count = clip.getItemCount(); index < count; ++index) {
                    ClipData.Item item = clip.getItemAt(index);
                    if (item == null) {
                        continue;
                    }
                    Uri uri = item.getUri();
                    if (uri == null) {
                        continue;
                    }
                    MediaImage image = toImage(context, uri, null);
                    if (image != null) {
                        result.add(image);
                    }
                }
            }

            // Only when ClipData gave nothing does it fall back to the single data Uri, with the
            // intent's type as mime.
            if (result.isEmpty()) {
                MediaImage image = toImage(context, data.getData(), data.getType());
                if (image != null) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    private static void toPreviousPage(Activity activity) {
        activity.finish();
    }

    /**
     * 检查是否有读文件权限，调用图库
     *
     * @param requestCode onActivityResult 的 requestCode
     */
    public void launch(int requestCode) {
        // On grant, doLaunch starts the picker with the same requestCode. On denial, a toast shows
        // the rationale string and the activity finishes.
        PermissionGainer.buildPermissionTask(
            activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
            .setRationalStr(activity.getString(R.string.taopai_pissarro_album_rational_str))
            .setTaskOnPermissionGranted(
                new Runnable() {
                    @Override
                    public void run() {
                        // 已获得许可，调用图库
                        doLaunch(requestCode);
                    }
                })
            .setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toastShow(activity, R.string.taopai_pissarro_album_rational_str);
                    toPreviousPage(activity);
                }
            })
            .execute();
    }

    /**
     * 处理图库选择结果。通常在onActivityResult调用。
     *
     * @param resultCode  图库页面返回的 resultCode
     * @param data        图库页面返回的数据
     * @param requestCode 跳转下一页面使用的 requestCode
     */
    public void onImagePickerResult(int resultCode, Intent data, int requestCode) {
        // Any result other than RESULT_OK, or an OK result with no usable images, finishes the
        // activity.
        if (Activity.RESULT_OK == resultCode) {
            ArrayList<MediaImage> result = toImageList(activity, data);
            if (!result.isEmpty()) {
                // Keeps the first maxCount items in selection order. With 5 picked and maxCount 3,
                // the overflow is logged and toasted, then the last two are removed.
                if (result.size() > maxCount) {
                    doImageCountLimitExceeded(result.size());
                    while (result.size() > maxCount) {
                        result.remove(result.size() - 1);
                    }
                }

                toNextPage(result, requestCode);
                return;
            }
        }
        toPreviousPage(activity);
    }

    /**
     * 携带选中图片的路径跳转到下一页面
     */
    public void toNextPage(ArrayList<MediaImage> result, int REQUEST_CODE_IMAGE_EDIT) {
        Bundle extras = getArguments();
        String nextPageUrl = PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL;
        // The params come from the launching intent's extras under "pissaro_taopai_param" and may
        // be null, in which case the old image-edit page is used.
        TaopaiParams params = (TaopaiParams) extras.getSerializable("pissaro_taopai_param");
        //兼容降级拍图的URL
        if (params != null) {
            // Degrade mode takes precedence. Otherwise isOnionFittingRoomBizScene is checked, then
            // uniSence "puzzle", and finally the page chosen from bizScene.
            if (params.isDegradeTaopai) {
                nextPageUrl = PageUrlConstants.DEGRADE_IMAGE_EDIT_URL;
            } else {
                if (params.isOnionFittingRoomBizScene()) {
                    nextPageUrl = PageUrlConstants.POST_PHOTO_PAGE_URL;
                } else if ("puzzle".equals(params.uniSence)) {
                    nextPageUrl = PageUrlConstants.UNIPUBLISH_PUZZLE;
                } else {
                    nextPageUrl = PageUrlConstants.getImageEditPage(params.bizScene, activity);
                }
            }
        }
        Bundle outBundle = new Bundle();
        final TaopaiParams taopaiParams = params;
        outBundle.putSerializable("pissaro_taopai_param", taopaiParams);
        // Paths are passed as a string array in the same order as the list.
        String[] path = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            path[i] = result.get(i).getPath();
        }
        outBundle.putStringArray("pic_path", path);
        // The full MediaImage list is added under PREVIEW_CHECKED only when there are no params or
        // toOtherBundle() is false.
        if (taopaiParams == null || !taopaiParams.toOtherBundle()) {
            outBundle.putParcelableArrayList("PREVIEW_CHECKED", result);
        }
        // Opens the chosen page with the bundle, using REQUEST_CODE_IMAGE_EDIT as the request code
        // for that page's result.
        TPControllerManager.getInstance(activity).nextTo(nextPageUrl, outBundle, REQUEST_CODE_IMAGE_EDIT);
    }
}
