package com.taobao.tixel.magicwand.business.select.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.navigation.Navigator;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Picking one clip from the album, opened the way the editor opens it (Navigator.openSingleSelectMedia). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SingleSelectMediaActivityTest {

    /** The device's media store, holding one video. */
    public static class MediaStoreProvider extends ContentProvider {
        static String path;
        static long duration;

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
                    case MediaStore.Video.Media.DURATION: row[i] = duration; break;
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

    private static SingleSelectMediaActivity openAlbumHolding(long clipDuration) throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = new File(editor.getCacheDir(), "DCIM/holiday.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
        MediaStoreProvider.path = clip.getPath();
        MediaStoreProvider.duration = clipDuration;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES");

        Navigator.openSingleSelectMedia(editor, 3000L);
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        return Robolectric.buildActivity(SingleSelectMediaActivity.class, open.intent).setup().get();
    }

    private static void tapFirstClip(Activity album) throws Exception {
        RecyclerView grid = null;
        for (int i = 0; i < 3000 && grid == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            grid = findGrid(album.getWindow().getDecorView());
        }
        assertNotNull(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(0).performClick();
    }

    @Test
    public void tappingAClipHandsItsPathBack() throws Exception {
        SingleSelectMediaActivity album = openAlbumHolding(12000L);
        tapFirstClip(album);

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(MediaStoreProvider.path, shadowOf(album).getResultIntent().getStringExtra("media_path"));
    }

    @Test
    public void aClipShorterThanTheMinimumIsRefused() throws Exception {
        SingleSelectMediaActivity album = openAlbumHolding(2000L);
        tapFirstClip(album);

        assertFalse(album.isFinishing());
        assertEquals(album.getString(R.string.video_min_time, "3"), ShadowToast.getTextOfLatestToast());
    }
}
