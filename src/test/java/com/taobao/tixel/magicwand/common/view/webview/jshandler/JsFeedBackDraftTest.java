/*
 * Drives the whole app under Robolectric. It clears the cached feedback-store keys, launches,
 * signs in and writes one draft to disk, then opens the feedback page through the app's router.
 * Next it invokes the web bridge's call method by reflection, as the page script would, with the
 * callback id "wv_2". Two polling loops follow: one waits for the draft-list dialog so the test
 * can tap its only row, the other waits for a reply script carrying draft_path. Finally the Media
 * folder of the local server must hold exactly one non-empty upload with the zip name taken from
 * that reply.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter;
import com.taobao.tixel.magicwand.common.navigation.UrlRouter;
import com.taobao.tixel.magicwand.common.oss.OssManager;
import com.taobao.tixel.magicwand.common.view.webview.QinpaiWebView;
import com.taobao.tixel.pimarvel.draft.DraftBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.storage.PrefsHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.local.server.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The feedback page's "uploadDraft": the app lists the user's drafts, the one picked is packed, put into the
 * feedback store with keys from the server, and the page hears where it lies.
 */
@RunWith(RobolectricTestRunner.class)
public class JsFeedBackDraftTest {
    @Test
    public void uploadDraftPutsThePickedDraftIntoTheFeedbackStore() throws Exception {
        // keys for the feedback store are fetched anew: another test may hold keys of no store
        Field keys = OssManager.class.getDeclaredField("map");
        // The field is private and static, so it needs setAccessible, and get(null) reads it
        // without an instance.
        keys.setAccessible(true);
        ((Map<?, ?>) keys.get(null)).clear();
        ProgramDriver driver = new ProgramDriver(null, false);
        // Written to the app's preferences before launch, so the app finds the value already set
        // when it starts.
        PrefsHelper.putInt(driver.app(), "privacy_policy_showed", 1);
        driver.launch();
        // idle returns the activity in front after waiting, and logIn returns the one in front
        // after signing in, which replaces it.
        Activity main = driver.idle(6000);
        main = driver.logIn();

        // a draft of this user on disk (the draft list is cached process-wide: it is read anew)
        DraftManager drafts = DraftManager.getInstance();
        Field cache = DraftManager.class.getDeclaredField("drafts");
        cache.setAccessible(true);
        ((List<?>) cache.get(drafts)).clear();
        DraftBean draft = new DraftBean();
        // The current time makes the id unique, so a draft left on disk by an earlier run does not
        // share its folder.
        draft.mId = "feedback" + System.currentTimeMillis();
        draft.mTitle = "Holiday";
        draft.mDuration = 5000;
        draft.mLastModifyTime = System.currentTimeMillis();
        drafts.saveDraft(draft);
        File folder = new File(drafts.getDraftRootDir() + draft.mId);
        // Gives the draft's folder a file next to what saveDraft stored.
        Files.write(new File(folder, "marvel.json").toPath(), "{\"tracks\":[]}".getBytes("UTF-8"));
        // Lets work posted while saving run before the cache is emptied a second time.
        driver.idle(100);
        ((List<?>) cache.get(drafts)).clear();

        // check is true only when the router handled the link; the url parameter is the
        // percent-encoded feedback page address.
        assertTrue(new UrlRouter().check(main, "qinpai://m.app.example/activity?url=https%3A%2F%2Fh5.m.taobao.com%2Fqp%2Ffeedback.html"));
        Activity page = driver.idle(1000);
        // A new QinpaiWebView built on the opened activity; the bridge is called on this view's
        // engine.
        QinpaiWebView web = new QinpaiWebView(page);
        web.loadUrl("https://h5.m.taobao.com/qp/feedback.html");
        driver.idle(100);

        // what the page's bridge does for window.WindVane.call("QPPageEvent", "uploadDraft", "{}")
        ShadowWebView engine = shadowOf((WebView) web.getView());
        // ShadowWebView records each object registered with addJavascriptInterface under its name,
        // so the bridge can be fetched without running page script.
        Object bridge = engine.getJavascriptInterface("__windvane__");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class, String.class);
        call.setAccessible(true);
        // "wv_2" is the callback id, and the reply asserted below must contain it.
        call.invoke(bridge, "QPPageEvent", "uploadDraft", "{}", "wv_2");
        RecyclerView list = null;
        // At most 500 rounds, each a 10 ms sleep plus 10 ms of idling, so the test waits at least
        // about 5 s before the assertion fails.
        for (int i = 0; i < 500 && list == null; i++) {
            Thread.sleep(10);
            driver.idle(10);
            // the draft list's dialog (the main page may show a dialog of its own meanwhile)
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also returns dialogs that were dismissed, hence the isShowing
                // check.
                RecyclerView found = dialog.isShowing() ? findList(dialog.getWindow().getDecorView()) : null;
                if (found != null && found.getAdapter() instanceof DraftContentAdapter) {
                    list = found;
                }
            }
        }
        assertNotNull("the draft list is shown", list);
        // Only the draft written above may be listed.
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that it creates a child at index 0 that can
        // be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        String reply = null;
        // Up to 1500 rounds of a 20 ms sleep; earlier evaluated scripts may be other replies, so
        // the loop waits for one that contains draft_path.
        for (int i = 0; i < 1500 && (reply == null || !reply.contains("draft_path")); i++) {
            Thread.sleep(20);
            driver.idle(10);
            reply = engine.getLastEvaluatedJavascript();
        }
        assertTrue(reply, reply.contains("\"wv_2\"")
                && reply.contains("\"draft_path\":\"live_feedback/" + Login.getUserId() + "/android_draft_" + draft.mId));
        // Cuts from "android_draft_" through ".zip"; for a reply holding
        // "live_feedback/42/android_draft_feedback17.zip" this yields
        // "android_draft_feedback17.zip".
        String zip = reply.substring(reply.indexOf("android_draft_"), reply.indexOf(".zip") + 4);
        // The local server keeps stored uploads in Media.dir() with an "oss_" prefix, so exactly
        // one file must end with that zip name.
        File[] kept = Media.dir().listFiles((dir, name) -> name.startsWith("oss_") && name.endsWith(zip));
        assertEquals(1, kept.length);
        assertTrue(kept[0].length() > 0);
        Login.logout();
    }

    /**
     * Depth-first search of the view tree that returns the first RecyclerView backed by
     * DraftContentAdapter, or null if there is none.
     */
    private static RecyclerView findList(View v) {
        // the draft list's, not the pager of the what's-new dialog that the main page shows at start
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof DraftContentAdapter) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
