/*
 * The @Before method signs in, opens the works page through the app's "activity" link and builds a
 * QinpaiWebView on it. Each test then makes page-style calls through call(), which invokes the
 * engine's "__windvane__" interface by reflection. Each invocation gets a fresh callback id wv_1,
 * wv_2 and so on, and call() returns the last script the engine evaluated. Tests check that reply
 * with answered, or check the front activity returned by driver.idle, Session values, dialogs,
 * toasts, local broadcasts or files under the app's storage folders. Handlers that answer later
 * than call()'s 100 ms idle are polled in loops of up to 1500 rounds of 20 ms. MediaStoreProvider
 * is registered under MediaStore's authority, so saveAlbum's insert writes to a real file.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.ViewFinder;
import com.taobao.tixel.magicwand.business.edit.EditorActivity;
import com.taobao.tixel.magicwand.business.login.NewMultiAccountActivity;
import com.taobao.tixel.magicwand.business.main.shootcut.combine.CombinePreviewActivity;
import com.taobao.tixel.magicwand.business.mainpage.MainPageActivity;
import com.taobao.tixel.magicwand.business.preview.shoot.ShootCutVideoPreviewActivity;
import com.taobao.tixel.magicwand.business.shootcut.ShootCutDataModel;
import com.taobao.tixel.magicwand.business.shoothigh.ShootHighRecordActivity;
import com.taobao.tixel.magicwand.business.webview.WebViewActivity;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView;
import com.taobao.tixel.pifoundation.arch.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's web page calls its native handlers: the page in the in-app web view (opened by the app's
 * "activity" link) calls window.WindVane.call(object, action, params), which the web view hands to the
 * object it names (QinpaiWebView's JsObject), and the handler's answer comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsHandlersTest {
    private ProgramDriver driver;
    private Activity page;
    private QinpaiWebView web;
    /**
     * JUnit builds a new instance for each test, so this counter restarts at zero and each test's
     * first call gets "wv_1".
     */
    private int calls;

    @Before
    public void openThePage() throws Exception {
        driver = new ProgramDriver(null, false);
        Activity main = driver.startToMainPage();
        main = driver.logIn();
        // The router must accept the link, or the page under test never opens.
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Fqp%2Fworks.html"));
        page = driver.idle(1000);
        // idle returns the front activity, so this confirms the link opened the in-app web view
        // screen.
        assertEquals(WebViewActivity.class, page.getClass());
        web = new QinpaiWebView(page);
        web.loadUrl("https://h5.m.taobao.com/qp/works.html");
        driver.idle(100);
    }

    /** The web engine under the app's web view. */
    private ShadowWebView engine() {
        return shadowOf((WebView) web.getView());
    }

    /** What the page's bridge does for window.WindVane.call(object, action, params); returns the script sent back. */
    private String call(String object, String action, String params) throws Exception {
        // Fetched from the current engine on every call rather than cached in a field.
        Object bridge = engine().getJavascriptInterface("__windvane__");
        Method m = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        m.setAccessible(true);
        // The pre-increment makes the first id "wv_1" and then "wv_2".
        m.invoke(bridge, object, action, params, "wv_" + (++calls));
        // Handlers that answer within this 100 ms idle show up in the returned script; later
        // answers need the polling loops used by some tests.
        driver.idle(100);
        return engine().getLastEvaluatedJavascript();
    }

    private static boolean answered(String script, String result) {
        // A null script, when nothing has been evaluated yet, counts as no answer; passing the
        // call's id, for example "wv_1", checks that this call was answered.
        return script != null && script.contains("onSuccess") && script.contains(result);
    }

    @Test
    public void deleteShootVideoRemovesTheShotsFolder() throws Exception {
        // The shot sits in its own timestamp-named folder, and deleting it must remove that whole
        // folder, not just the file.
        File shot = new File(StoragePaths.getShootHdRecordDir(), "1700000000000/video.mp4");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] {1});
        String reply = call("QPPageEvent", "deleteShootVideo", "{\"video_url\":\"" + shot.getPath() + "\"}");
        assertFalse(shot.getParentFile().exists());
        assertTrue(reply, answered(reply, "wv_1"));
    }

    @Test
    public void deleteShootVideoKeepsTheFolderOfAVideoThatIsNoShot() throws Exception {
        // The video lies in the download folder rather than the shot folder, so the handler must
        // leave it in place.
        File video = new File(StoragePaths.getVideoDownloadDir(), "video.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        call("QPPageEvent", "deleteShootVideo", "{\"video_url\":\"" + video.getPath() + "\"}");
        assertTrue(video.exists());
    }

    @Test
    public void mainPagesDeleteShootVideoKeepsTheFolderOfAVideoThatIsNoShot() throws Exception {
        File video = new File(StoragePaths.getVideoDownloadDir(), "video.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        // The main page on its shoot_cut tab holds its own web view from the pibusiness package,
        // and the bridge of that view is called directly.
        Activity main = driver.start(new Intent(driver.app(), MainPageActivity.class).putExtra("tab", "shoot_cut"));
        driver.idle(1000);
        WebView core = ViewFinder.findView(ViewFinder.findView(main.getWindow().getDecorView(),
                com.taobao.tixel.pibusiness.common.webview.QinpaiWebView.class), WebView.class);
        Object bridge = shadowOf(core).getJavascriptInterface("__windvane__");
        Method m = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(bridge, "QPPageEvent", "deleteShootVideo", "{\"video_url\":\"" + video.getPath() + "\"}", "wv_1");
        driver.idle(100);
        assertTrue(video.exists());
    }

    @Test
    public void getShootVideoListListsTheShots() throws Exception {
        File shot = new File(StoragePaths.getShootHdRecordDir(), "1700000000000/video.mp4");
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[] {1});
        call("QPPageEvent", "getShootVideoList", "{}");
        String reply = null;
        // Only a reply that contains video_path is the list; an earlier evaluated script may be
        // some other reply.
        for (int i = 0; i < 1500 && !answered(reply, "video_path"); i++) {
            Thread.sleep(20);
            driver.idle(10);
            reply = engine().getLastEvaluatedJavascript();
        }
        assertTrue(reply, answered(reply, shot.getPath()));
        // The expected time equals the name of the shot's folder.
        assertTrue(reply, reply.contains("\"time\":1700000000000"));
    }

    @Test
    public void getStatusBarHeightAnswersTheHeight() throws Exception {
        assertTrue(answered(call("QPDeviceEvent", "getStatusBarHeight", "{}"), "\"value\""));
    }

    @Test
    public void getUserInfoAnswersTheSignedInUser() throws Exception {
        String reply = call("QPAccountEvent", "getUserInfo", "{}");
        assertTrue(reply, answered(reply, Login.getUserId()));
    }

    @Test
    public void loginBringsTheSignInPage() throws Exception {
        // Signed out first so the login call has a sign-in to ask for.
        Login.logout();
        driver.idle(100);
        call("QPAccountEvent", "login", "{}");
        assertEquals(UserLoginActivity.class, driver.idle(100).getClass());
    }

    @Test
    public void switchAccountOpensTheAccountsPage() throws Exception {
        call("QPAccountEvent", "switchAccount", "{}");
        assertEquals(NewMultiAccountActivity.class, driver.idle(500).getClass());
    }

    @Test
    public void showConfirmDialogAnswersTheUsersChoice() throws Exception {
        call("QPPageEvent", "showConfirmDialog", "{\"content\":\"Delete this video?\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(ViewFinder.findText(root, "Delete this video?"));
        // The confirm button is found by its string text inside the dialog and clicked.
        ViewFinder.findText(root, page.getString(R.string.confirm)).performClick();
        driver.idle(100);
        assertTrue(answered(engine().getLastEvaluatedJavascript(), "\"confirm\":true"));
    }

    @Test
    public void notifyHeightChangeReportsTheContentHeight() throws Exception {
        final int[] heights = new int[2];
        web.setWebViewJSCallBack(new QinpaiWebView.OnWebViewJSCallBack() {
            @Override
            public void onGetWebViewContentHeight(int body, int document) {
                heights[0] = body;
                heights[1] = document;
            }
        });
        call("QPPageEvent", "notifyHeightChange", "{}");
        assertTrue(engine().getLastEvaluatedJavascript().contains("scrollHeight"));
        // The handler reads the heights through a script with a value callback, and here that
        // callback is fed a JSON string of two numbers separated by a space, which must come out
        // as body 812 and document 900.
        engine().getLastEvaluatedJavascriptCallback().onReceiveValue("\"812 900\"");
        assertEquals(812, heights[0]);
        assertEquals(900, heights[1]);
    }

    @Test
    public void popClosesThePage() throws Exception {
        call("QPPageEvent", "pop", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeClosesThePage() throws Exception {
        call("QPPublish", "close", "{}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void finishHandsThePagesChoiceBack() throws Exception {
        call("QPPublish", "finish", "{\"goods_id\":\"5566\"}");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The page's goods_id is handed back as an extra of the result intent, together with
        // RESULT_OK.
        assertEquals("5566", shadowOf(page).getResultIntent().getStringExtra("goods_id"));
    }

    @Test
    public void setBackgroundColorColoursTheStatusBar() throws Exception {
        call("QPPageEvent", "setBackgroundColor", "{\"color\":\"336699\"}");
        // The colour arrives without "#", and the status bar must end up with the same colour as
        // "#336699".
        assertEquals(Color.parseColor("#336699"), page.getWindow().getStatusBarColor());
    }

    @Test
    public void commitAnswersTheTrackedEvent() throws Exception {
        String reply = call("QPUTEvent", "commit",
                "{\"eventID\":2101,\"event\":\"share\",\"spmB\":\"works\",\"spmC\":\"card\",\"args\":{\"id\":\"7\"}}");
        assertTrue(reply, answered(reply, "wv_1"));
    }

    @Test
    public void updateMsgUnreadAnswers() throws Exception {
        String reply = call("QPPageEvent", "updateMsgUnread", "{}");
        assertTrue(reply, answered(reply, "wv_1"));
    }

    @Test
    public void mergeVideoOpensTheCombinePreviewToShootAlong() throws Exception {
        call("QPPageEvent", "mergeVideo", "{\"selected_id\":\"v2\",\"nextPageToken\":\"p2\",\"data\":[{\"videoId\":\"v2\",\"liveId\":\"880\"}]}");
        assertEquals(CombinePreviewActivity.class, driver.idle(500).getClass());
        // mergeVideo puts the combine screen into select mode with the chosen id, while
        // previewMultiVideo below sets select mode to FALSE.
        assertEquals(Boolean.TRUE, Session.getExtra("shootcut_combine_select_model"));
        assertEquals("v2", Session.getExtra("shootcut_combine_selected_id"));
    }

    @Test
    public void previewMultiVideoOpensTheCombinePreviewToWatch() throws Exception {
        call("QPPageEvent", "previewMultiVideo", "{\"selected_id\":\"v3\",\"data\":[{\"videoId\":\"v3\",\"liveId\":\"880\"}]}");
        assertEquals(CombinePreviewActivity.class, driver.idle(500).getClass());
        assertEquals(Boolean.FALSE, Session.getExtra("shootcut_combine_select_model"));
    }

    @Test
    public void previewVideoOpensTheVideosPreview() throws Exception {
        call("QPPageEvent", "previewVideo", "{\"videoId\":\"v9\",\"title\":\"Rain\",\"sourceType\":\"tb_live\"}");
        Activity front = driver.idle(500);
        assertEquals(ShootCutVideoPreviewActivity.class, front.getClass());
        assertEquals("v9", Session.getExtra("sourceLiveHighlightId"));
    }

    @Test
    public void uploadNewVideoOffersTheWaysToAddOne() throws Exception {
        call("QPPageEvent", "uploadNewVideo", "{\"from\":\"card\"}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editVideoOpensTheShotInTheEditor() throws Exception {
        File shot = shot();
        String reply = call("QPPageEvent", "editVideo",
                "{\"videoId\":\"s1\",\"sourceType\":\"qp_shoot\",\"videoUrl\":\"" + shot.getPath() + "\"}");
        assertTrue(reply, answered(reply, "wv_1"));
        Activity front = driver.idle(1000);
        assertEquals(EditorActivity.class, front.getClass());
        assertEquals(shot.getPath(), front.getIntent().getStringArrayListExtra("paths").get(0));
    }

    @Test
    public void publishVideoAsksForThePublishingRightAndTellsItIsMissing() throws Exception {
        File shot = shot();
        call("QPPublish", "publishVideo", "{\"videoId\":\"s1\",\"sourceType\":\"qp_shoot\",\"videoUrl\":\"" + shot.getPath() + "\"}");
        String deny = page.getString(R.string.publish_guide_common_deny);
        // The deny toast may come later than call()'s idle, so the loop polls for it.
        for (int i = 0; i < 1500 && !ShadowToast.showedToast(deny); i++) {
            Thread.sleep(20);
            driver.idle(10);
        }
        assertTrue(ShadowToast.showedToast(deny));
    }

    @Test
    public void shootVideoOpensTheHighQualityRecorder() throws Exception {
        // Camera and microphone are granted up front so the permission check lets the recorder
        // open.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call("QPPageEvent", "shootVideo", "{\"enter_op\":\"works\"}");
        assertEquals(ShootHighRecordActivity.class, driver.idle(1000).getClass());
        assertEquals("works", Session.getParam("enter_op"));
    }

    /** The device's media store: an inserted item's bytes go to its file in the shared folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each insert takes the next id, 1, 2 and so on, so every inserted item gets a distinct
         * uri.
         */
        private int ids;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Splits at the first "/" only: "DCIM/Camera/" gives ["DCIM", "Camera/"], so the file
            // goes into the public DCIM folder under Camera, while a path with no slash puts it
            // straight into the public folder.
            String[] folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).split("/", 2);
            File dir = Environment.getExternalStoragePublicDirectory(folder[0]);
            File file = new File(folder.length > 1 ? new File(dir, folder[1]) : dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            Uri item = ContentUris.withAppendedId(uri, ++ids);
            // After this, opening an output stream on the returned uri through the shadowed
            // resolver writes into the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Every uri reports the same type, and update always claims one changed row.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    }

    @Test
    public void shootLiveVideoTellsWhenShootAndCutIsNotOpenToTheUser() throws Exception {
        // Switched off on the shared singleton before the call, so the handler takes its not-open
        // branch.
        ShootCutDataModel.INSTANCE.setShootCutEnabled(false);
        call("QPPageEvent", "shootLiveVideo", "{}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShootLiveDisableDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveAlbumSavesTheShotToTheAlbum() throws Exception {
        // Makes MediaStore inserts reach MediaStoreProvider, so the saved bytes land under
        // DCIM/Camera.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(driver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String reply = call("QPPageEvent", "saveAlbum", "{\"video_url\":\"" + shot().getPath() + "\"}");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The failure message adds the Camera folder's listing; the reply must answer wv_1 without
        // HY_FAILED.
        assertTrue(reply + " " + java.util.Arrays.toString(camera.list()), answered(reply, "wv_1") && !reply.contains("HY_FAILED"));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(4, saved[0].length());
    }

    @Test
    public void webShareOffersTheSharePanel() throws Exception {
        call("QPPageEvent", "webShare",
                "{\"type\":\"page\",\"data\":{\"share_url\":\"https://h5.m.taobao.com/qp/works.html\",\"biz_name\":\"works\",\"share_from\":\"h5\"}}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("works", Session.getParam("biz_name"));
    }

    @Test
    public void elementSnapshootResultSavesTheLongPicture() throws Exception {
        final String[] saved = new String[1];
        // The handler announces the saved long picture by a local broadcast, and its path extra is
        // kept here.
        LocalBroadcastManager.getInstance(driver.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved[0] = intent.getStringExtra("path");
            }
        }, new IntentFilter("action.capture.longpic.success"));
        // A 40×60 bitmap is compressed to PNG and Base64-encoded with NO_WRAP so the data has no
        // line breaks inside the JSON string.
        Bitmap shot = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        call("QPPageEvent", "elementSnapshootResult",
                "{\"image_data\":\"" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        // Polls until the broadcast arrives, since saving the picture may finish after call()
        // returns.
        for (int i = 0; i < 1500 && saved[0] == null; i++) {
            Thread.sleep(20);
            driver.idle(10);
        }
        assertNotNull(saved[0]);
        assertTrue(new File(saved[0]).length() > 0);
    }

    private File shot() throws Exception {
        // writeClip writes the clip at the path inside the timestamp folder and returns that file.
        File shot = ProgramDriver.writeClip(new File(StoragePaths.getShootHdRecordDir(), "1700000000000/video.mp4"));
        return shot;
    }
}
