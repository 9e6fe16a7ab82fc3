package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import android.view.View;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.taobao.login4android.Login;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.weex.TaopaiWeexUploadProgressView;
import com.taobao.tixel.magicwand.common.startup.StartupManager;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The upload manager page lists the uploads the share page queued; a failed task's progress component retries
 * it on a tap and reports the published video when the upload ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UploadManagerActivityTest {
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(TaskManager.class, "sInstance", null);
        Login.logout();
    }

    @Test
    public void pageListsTheQueuedUploadAndFollowsItToTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = queueUpload(app);
        UploadManagerActivity page = openPage(app).get();
        // the app's upload page (its config's address) with the queued task as its data
        String pageUrl = page.weexPageFragment.getArguments().getString(WeexPageFragment.ARG_URI);
        assertTrue(pageUrl, pageUrl != null && pageUrl.startsWith("https://"));
        String initData = page.weexPageFragment.getArguments().getString(WeexPageFragment.ARG_INIT_DATA);
        assertTrue(initData, initData.contains(video.getPath()) && initData.contains("Autumn coat try-on"));

        // signed out, the upload fails at the publishing step (its session expired)
        waitForStatus(page, 3);
        assertEquals(3, page.client.getTasks().get(0).status);

        // the page's progress component for the task, rendered from the page's data
        TaopaiWeexUploadProgressView progress = new TaopaiWeexUploadProgressView(page.weexPageFragment.getWXSDKInstance(), null, null);
        View row = progress.initComponentHostView(page);
        progress.setTaskKey(video.getPath());
        AtomicReference<Map<?, ?>> reported = new AtomicReference<>();
        progress.uploadCallBack(new JSCallback() {
            @Override
            public void invoke(Object data) {
                reported.set((Map<?, ?>) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
        // the user signs in and taps the task's retry
        Login.signIn("", null);
        row.findViewById(R.id.tv_retry).performClick();
        for (int i = 0; i < 3000 && reported.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the component hears the end of the upload", reported.get());
        assertEquals("1", reported.get().get("status"));
        assertNotNull(reported.get().get("videoId"));
    }

    @Test
    public void aRetryAfterLeavingThePageAndComingBackStartsTheTaskAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = queueUpload(app);
        ActivityController<UploadManagerActivity> controller = openPage(app);
        UploadManagerActivity page = controller.get();
        waitForStatus(page, 3);
        assertEquals(3, page.client.getTasks().get(0).status);

        // the user sends the page to the background and returns, then taps the task's retry
        controller.pause().stop().restart().start().resume();
        TaopaiWeexUploadProgressView progress = new TaopaiWeexUploadProgressView(page.weexPageFragment.getWXSDKInstance(), null, null);
        View row = progress.initComponentHostView(page);
        progress.setTaskKey(video.getPath());
        Login.signIn("", null);
        row.findViewById(R.id.tv_retry).performClick();
        waitForStatus(page, 2);
        assertEquals("the retried upload ends", 2, page.client.getTasks().get(0).status);
    }

    /** The program's start, signed out, and an upload queued; returns the upload's video. */
    private static File queueUpload(Application app) throws Exception {
        ReflectionHelpers.setStaticField(TaskManager.class, "sInstance", null);
        // the program's start (login SDK, weex and its modules), signed out
        new StartupManager().init();
        Login.logout();
        File video = new File(app.getCacheDir(), "queued.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        File cover = new File(app.getCacheDir(), "queued.jpg");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShareVideoInfo info = new ShareVideoInfo();
        info.mLocalVideoPath = video.getPath();
        info.mLocalVideoCoverPath = cover.getPath();
        info.mTitle = "Autumn coat try-on";
        // as the share page queues it
        new UploadManagerClient(app).addLocalTask(info, null);
        return video;
    }

    private static ActivityController<UploadManagerActivity> openPage(Application app) {
        TaopaiParams params = new TaopaiParams();
        params.bizScene = "upload_manager";
        return Robolectric.buildActivity(UploadManagerActivity.class,
                new Intent(app, UploadManagerActivity.class).putExtra("taopai_enter_param", params)).setup();
    }

    private static void waitForStatus(UploadManagerActivity page, int status) throws InterruptedException {
        for (int i = 0; i < 3000 && page.client.getTasks().get(0).status != status; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
