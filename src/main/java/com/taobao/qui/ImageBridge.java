/*
 * Static image and view helpers for the QUI library, with no state kept between calls.
 * saveImageToAlbum asks for external-storage write permission and registers a SaveImageTask as a
 * callback. That task leads through SaveImageRunnable back into saveBitmapToMediaStore, or into
 * saveBitmapToFile and then insertImageToAlbum. The other methods are independent helpers: dp, sp
 * and pixel conversions, screen size and layout queries, text stroke tweaks, touch-area expansion
 * and parsing of MediaStore image URIs.
 */
package com.taobao.qui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBridge {
    /**
     * Builds a runtime permission request for WRITE_EXTERNAL_STORAGE with the text below, attaches
     * SaveImageTask and EmptyTask as the two callbacks and then calls execute(). The saving itself
     * happens later, off this thread.
     */
    public static void saveImageToAlbum(final Bitmap bitmap, Context context) {
        String content = "千牛正在向您获取“外置储存器写入权限”，同意后，将允许APP写入/下载/保存/修改/删除图片、文件、崩溃日志等信息";
        com.taobao.runtimepermission.d.d(context, new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" })
                .qZ(content)
                .fV(true)
                .ra("qui")
                .M(new SaveImageTask(bitmap, context))
                .N(new EmptyTask())
                .execute();
    }

    /**
     * Grows the view's hit rectangle by 5dp on every side (at density 2.0, 5*2+0.5 truncates to
     * 10px each way) and installs it as the parent's TouchDelegate, replacing any delegate the
     * parent already held. A parent that is not a View makes the cast throw, which is logged, not
     * rethrown.
     */
    public static void expandTouchRect(View view, Context context) {
        try {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.left = rect.left - dp2px(context, 5f);
            rect.right = rect.right + dp2px(context, 5f);
            rect.top = rect.top - dp2px(context, 5f);
            rect.bottom = rect.bottom + dp2px(context, 5f);
            TouchDelegate touchDelegate = new TouchDelegate(rect, view);
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        } catch (Exception e) {
            Log.e("qui", "expandTouchRect", e);
        }
    }

    /**
     * Fake-bolds the text by also stroking glyph outlines 0.7px wide; this changes every draw made
     * with this TextView's paint, and null is ignored.
     */
    public static void boldText(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0.7f);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current millisecond time into the given
     * folder, then registers it through insertImageToAlbum. The result is that call's result, and
     * false if opening the file throws an IOException.
     */
    protected static boolean saveBitmapToFile(Bitmap bitmap, File createdAlbum, Context context) {
        FileOutputStream fileOutputStream = null;

        boolean result = false;
        try {
            final File targetFile = new File(createdAlbum, System.currentTimeMillis() + ".jpg");
            fileOutputStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            result = insertImageToAlbum(context, targetFile);
        } catch (IOException e) {

        } finally {
            // Flush and close run whether or not writing succeeded; a failure here is only printed
            // and does not change the returned result.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * True only when primary external storage is mounted with read and write access.
     */
    protected static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Sets a 0.5px stroke width without changing the paint style, so it only affects glyphs when
     * the style already strokes, as after boldText.
     */
    public static void setThinText(TextView v) {
        if (v == null) {
            return;
        }
        v.getPaint().setStrokeWidth(0.5F);
    }

    /**
     * Used on API 29 and up: inserts a MediaStore row under Pictures/miniApp named by the current
     * time, streams the JPEG into it, then marks it finished. Returns true only when compress
     * succeeds; on an IOException the row is deleted.
     */
    protected static boolean saveBitmapToMediaStore(Context context, Bitmap image) {
        String albumPath = Environment.DIRECTORY_PICTURES + File.separator + "miniApp";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // IS_PENDING=1 hides the item from other apps while its bytes are still being written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, albumPath);

        Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(external, values);

        // insert gives null when the provider refuses the row; then nothing is written and false
        // is returned.
        if (insertUri != null) {
            ParcelFileDescriptor fileDescriptor = null;
            FileOutputStream fos = null;
            try {
                fileDescriptor = resolver.openFileDescriptor(insertUri, "w", null);
                fos = new FileOutputStream(fileDescriptor.getFileDescriptor());
                if (image.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    // Clearing first makes the update change only IS_PENDING rather than resend
                    // the name, type and path.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(insertUri, values, null, null);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(insertUri, null, null);
            } finally {
                // Also runs after the early return of true, so the stream and descriptor are
                // closed on every path.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (fileDescriptor != null) {
                        fileDescriptor.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Replaces the alpha byte of colorInt: alpha in 0..1 is scaled to 0..255 and clamped, so 0.5
     * with 0xFF336699 gives 127 and 0x7F336699. Adding equals OR here because the masked low 24
     * bits never overlap the shifted byte.
     */
    public static int withAlpha(float alpha, int colorInt) {
        int alphaByte = Math.min(255, Math.max(0, (int) (alpha * 255.0F)));
        return (alphaByte << 24) + (colorInt & 0xffffff);
    }

    /**
     * Registers an already written file with the media store by its absolute path and also
     * broadcasts a scan request for it; any exception is logged and gives false.
     */
    private static boolean insertImageToAlbum(Context context, File targetFile) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, targetFile.getAbsolutePath());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Uri uri = Uri.fromFile(targetFile);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            Log.e("ImageBridge", "insertPicToAlbum fail:", e);
            return false;
        }
        return true;
    }

    /**
     * Width and height in pixels as reported by the resources' current DisplayMetrics.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Point ps = new Point();
        ps.x = dm.widthPixels;
        ps.y = dm.heightPixels;
        return ps;
    }

    public static boolean isLargeScreen(Context context) {
        // Masks screenLayout down to its size class; both LARGE and XLARGE count, since the size
        // constants rise with size.
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        return false;
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 5dp at
     * density 1.5 gives 7.5+0.5, which becomes 8px.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the platform status_bar_height dimen. It falls back to the library's
     * qui_def_status_bar_height when that id is missing (0) or reading it throws.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId <= 0) {
                resourceId = R.dimen.qui_def_status_bar_height;
            }
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.qui_def_status_bar_height);
        }
        return statusBarHeight;
    }

    /**
     * True when the string contains the external images content URI anywhere in it; null or empty
     * gives false.
     */
    public static boolean isMediaStoreUri(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return true;
        } else {
            return false;
        }
    }

    public static long getBucketId(String url) {
        if (isMediaStoreUri(url)) {
            try {
                int firstIndex = url.lastIndexOf("/");
                return Long.parseLong(url.substring(firstIndex + 1));
            } catch (Exception exp) {
                Log.e("QUI", "getBucketId", exp);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Scales by the user's font size setting as well as density, and truncates without the
     * rounding that dp2px applies.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
