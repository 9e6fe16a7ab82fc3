package com.taobao.tixel.pibusiness.select.imagepublish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page of the main page asks the app to publish pictures (QPPublish.publish, type 1): the image
 * album opens on the device's pictures, and the picked one goes to the publish page.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImagePublishActivityTest {

    /** The device's media store, holding one picture (and no videos). */
    public static class MediaStoreProvider extends ContentProvider {
        public static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getPath().contains("/video/")) {
                return cursor;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Images.Media.DATA: row[i] = path; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/jpeg"; break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    case MediaStore.Files.FileColumns.MEDIA_TYPE: row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE; break;
                    case MediaStore.Images.Media.WIDTH: row[i] = 1280; break;
                    case MediaStore.Images.Media.HEIGHT: row[i] = 960; break;
                    case MediaStore.Images.Media.SIZE: row[i] = new File(path).length(); break;
                    default: row[i] = 1L; break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pageAsksForPicturesAndThePickedOneGoesToPublish() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File photo = new File(driver.app().getCacheDir(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.path = photo.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");

        Activity page = driver.start(new Intent(driver.app(), MainPageActivity.class)
                .putExtra("tab", "shoot_cut"));
        driver.idle(1000);
        QinpaiWebView web = find(page.getWindow().getDecorView(), QinpaiWebView.class);
        assertNotNull("the main page holds a web page", web);

        // the page calls window.WindVane.call("QPPublish", "publish", {type: "1"})
        android.webkit.WebView core = find(web, android.webkit.WebView.class);
        Object bridge = shadowOf(core).getJavascriptInterface("__windvane__");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "QPPublish", "publish", "{\"type\":\"1\"}", "wv_1");
        Activity album = driver.idle(500);
        assertEquals(SelectImagePublishActivity.class, album.getClass());

        RecyclerView grid = null;
        for (int i = 0; i < 3000 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findGrid(album.getWindow().getDecorView());
        }
        assertNotNull("the album lists the device's picture", grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ImagePublishPresenter) ((SelectImagePublishActivity) album).getPresenter()).onNextClick();

        ShadowActivity.IntentForResult publish = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull("next opens the publish page", publish);
        assertEquals(UmiTNodePublishActivity.class.getName(), publish.intent.getComponent().getClassName());
        PublishImageBean[] images = (PublishImageBean[]) publish.intent.getSerializableExtra("images");
        assertEquals(1, images.length);
        assertEquals(photo.getPath(), images[0].getOriginPath());
        assertEquals(1280, images[0].getWidth());
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0 && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
