package com.taobao.tixel.magicwand.business.onekeytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one-key film link, for a signed-in user, opens the album to pick the media for a one-key template. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTemplateMediaSelectActivityTest {

    /** The device's media store, holding one video. */
    public static class Album extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Video.Media._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Video.Media.DATA: row[i] = path; break;
                    case MediaStore.Video.Media.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                    case MediaStore.Video.Media.MIME_TYPE: row[i] = "video/mp4"; break;
                    case MediaStore.Video.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
                    case MediaStore.Video.Media.DURATION: row[i] = 12000L; break;
                    case MediaStore.Video.Media.WIDTH: row[i] = 720; break;
                    case MediaStore.Video.Media.HEIGHT: row[i] = 1280; break;
                    default: row[i] = 1L; break;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
    @Test
    public void oneClickFilmLinkShowsTheAlbum() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        File clip = new File(driver.app().getCacheDir(), "DCIM/holiday.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        Album.path = clip.getPath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        Activity main = driver.idle(6000);
        Login.login(true, null);
        main = driver.idle(500);
        assertTrue(Login.checkSessionValid());

        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/one_click_to_film?scene=home"));
        Activity front = driver.idle(500);

        assertEquals(OneKeyTemplateMediaSelectActivity.class, front.getClass());
        assertEquals("home", front.getIntent().getStringExtra("scene"));
        RecyclerView grid = null;
        for (int i = 0; i < 600 && grid == null; i++) {
            Thread.sleep(50);
            driver.idle(50);
            grid = findGrid(front.getWindow().getDecorView());
        }
        assertNotNull(grid);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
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
}
