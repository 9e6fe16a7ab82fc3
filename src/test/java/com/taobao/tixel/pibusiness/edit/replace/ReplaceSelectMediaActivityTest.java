package com.taobao.tixel.pibusiness.edit.replace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.videoedit.VideoCropActivity;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replacing a 5 s clip of the editor: the picked 12 s video goes to the crop screen for a 5 s window,
 * and the cropped start comes back with the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReplaceSelectMediaActivityTest {

    /** The device's media store, holding one 12 s video. */
    public static class MediaStoreProvider extends ContentProvider {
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
                    case MediaStore.Files.FileColumns.MEDIA_TYPE: row[i] = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO; break;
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
    public void pickedVideoIsCroppedToTheClipLength() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        File clip = ProgramDriver.writeClip(new File(editor.getCacheDir(), "DCIM/surf.mp4"));
        MediaStoreProvider.path = clip.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ProgramDriver.grantMediaPermissions(editor.getApplication());

        // the editor's bottom bar asks for media of the selected clip's length (5 s)
        Navigator.INSTANCE.openReplaceSelectMedia(editor, 5000L);
        ReplaceSelectMediaActivity album = ProgramDriver.startedForResult(editor, 12, ReplaceSelectMediaActivity.class);

        RecyclerView grid = ViewFinder.waitForShownGrid(album.getWindow().getDecorView(), 3000);
        assertNotNull("the device's videos are listed", grid);
        ViewFinder.clickFirstItem(grid);

        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertNotNull("the video goes to the crop screen", crop);
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        SubVideoBean window = (SubVideoBean) crop.intent.getSerializableExtra("video_edit_data");
        assertEquals(clip.getPath(), window.mSelectPath);
        assertEquals(5000f, window.mDurationMs, 0.1f);

        // the crop screen hands back the chosen 5 s window, starting at 4 s
        window.mStartTimeMs = 4000L;
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("video_edit_data", window));

        assertTrue(album.isFinishing());
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(clip.getPath(), result.getStringExtra("media_path"));
        assertEquals(4000L, result.getLongExtra("start_time", -1));
        assertEquals(12000L, result.getLongExtra("video_duration", -1));
    }
}
