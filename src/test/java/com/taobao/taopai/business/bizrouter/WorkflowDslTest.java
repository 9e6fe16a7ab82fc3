/*
 * Runs the template flow through Nav. A provider registered under the MediaStore authority answers
 * image queries with one row whose DATA is a photo the test wrote. The template-local link opens
 * the media picker. The test switches the picker to images, taps the first grid item and confirms,
 * then polls the driver until a different activity is in front. It checks that this activity is
 * the template editor, that pick_info holds the photo path, and that the carried uri keeps the
 * link's scene. The controller instance is released before and after the test.
 */
package com.taobao.taopai.business.bizrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.UGCMediaPickActivity;
import com.taobao.android.ugcvision.template.modules.templateeditor.TemplateEditorActivity;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.ViewFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The page router walks the bundled workflow: in the template picker of the scene its link names,
 * confirming the picked clip takes the "branch_edit" step to the template editor, with the picks.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowDslTest {

    /** The device's media store, holding one picture. */
    public static class PhotoStore extends ContentProvider {
        /**
         * The path is static because Robolectric creates the provider instance itself; the test
         * sets it before registering the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection; a uri without "images" gets an empty
            // cursor, so such a query finds nothing.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("images")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The DATA column gets the written path, and every other requested column gets
                    // 1L.
                    row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path : (Object) 1L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        TPControllerInstance.relase();
    }

    @After
    public void tearDown() {
        TPControllerInstance.relase();
    }

    @Test
    public void confirmingThePickStepsOnToTheTemplateEditor() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        // Media permissions are granted first, so the picker does not stop at a permission
        // request.
        ProgramDriver.grantMediaPermissions(driver.app());
        PhotoStore.path = ProgramDriver.writePhoto(new File(driver.app().getCacheDir(), "DCIM/beach.jpg"), 64, 48).getPath();
        // The provider is registered after path is set, so its first query already returns the
        // photo.
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        File temp = new File(driver.app().getCacheDir(), "template");
        // The template directory must exist; its path goes into the link as le_temp_path.
        temp.mkdirs();

        Nav.from(driver.app()).toUri(PageUrlConstants.TEMPLATE_LOCAL
                + "?scene=relatedGoods&mode=1&restrict=3000&tid=t1&le_temp_path=" + temp.getPath());
        // idle returns the activity in front once the link has been handled; it must be the media
        // picker.
        Activity picker = driver.idle(500);
        assertEquals(UGCMediaPickActivity.class, picker.getClass());

        picker.findViewById(AppResources.IdResources.rb_image).performClick();
        driver.idle(100);
        ViewFinder.clickFirstItem(ViewFinder.findGrid(picker.getWindow().getDecorView()));
        driver.idle(100);
        picker.findViewById(AppResources.IdResources.btn_confirm).performClick();
        Activity front = picker;
        // Polls up to 100 times, sleeping 20 ms and then idling 50 each round, until an activity
        // other than the picker is in front.
        for (int i = 0; i < 100 && front == picker; i++) {
            Thread.sleep(20);
            front = driver.idle(50);
        }

        assertEquals(TemplateEditorActivity.class, front.getClass());
        // The editor is reached by the exact TEMPLATE_EDIT uri, which shows that the "branch_edit"
        // step chose it.
        assertEquals(PageUrlConstants.TEMPLATE_EDIT, front.getIntent().getData().toString());
        String pickInfo = front.getIntent().getStringExtra("pick_info");
        assertNotNull(pickInfo);
        assertTrue(pickInfo, pickInfo.contains(PhotoStore.path));
        assertTrue(front.getIntent().getStringExtra("uri").contains("scene=relatedGoods"));
    }
}
