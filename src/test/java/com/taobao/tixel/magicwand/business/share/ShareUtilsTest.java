/*
 * Makes a package with the WEIXIN platform's package name look installed in Robolectric's package
 * manager, writes a clip into the activity's external files, and calls ShareUtils.shareToApp. The
 * started intent must be a video send aimed at the platform's class. It must carry the file as a
 * content URI under the program's file provider authority rather than as a path.
 */
package com.taobao.tixel.magicwand.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.taobao.tixel.magicwand.ProgramDriver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a saved video to a chat app: the app gets it through the program's file provider. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareUtilsTest {

    @Test
    public void aSavedVideoGoesToTheChatAppAsAContentUri() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a package of this name in the shadow package manager, the share target would not
        // look installed, and the test could not expect a started intent.
        PackageInfo chat = new PackageInfo();
        chat.packageName = SharePlatform.WEIXIN.getPkgName();
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(page.getPackageManager()).installPackage(chat);
        // The clip is written to export/trip.mp4 under the activity's external files directory;
        // its path string is what shareToApp receives.
        File video = ProgramDriver.writeClip(new File(page.getExternalFilesDir(null), "export/trip.mp4"));

        assertTrue(ShareUtils.Companion.shareToApp(page, video.getPath(), false, SharePlatform.WEIXIN));

        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals(SharePlatform.WEIXIN.getClassName(), sent.getComponent().getClassName());
        // The stream extra must be a content URI under the file provider authority, not a file
        // path.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.taobao.tixel.magicwand.fileProvider", stream.getAuthority());
    }
}
