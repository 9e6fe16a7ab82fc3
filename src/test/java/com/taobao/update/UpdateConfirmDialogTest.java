package com.taobao.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.taobao.tixel.magicwand.ProgramDriver;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.updata.CustomUpdateDialog;
import com.taobao.update.apk.history.ApkUpdateHistory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The update check that the start runs asks the update server for the app's latest release: a newer
 * release shows the app's own update dialog with its notes, and the user's yes is kept in the update
 * history and downloads the release's package, which a second yes hands to the system's installer; a
 * release older than the app (3.27.0) brings no dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateConfirmDialogTest {
    @After
    public void publishNoOtherRelease() {
        System.clearProperty("mtop.local.release");
    }

    private static CustomUpdateDialog updateDialogAfterStart() throws Exception {
        ProgramDriver driver = new ProgramDriver(null, false);
        driver.startToMainPage();
        return shownUpdateDialog();
    }

    private static CustomUpdateDialog shownUpdateDialog() throws Exception {
        CustomUpdateDialog[] shown = new CustomUpdateDialog[1];
        ProgramDriver.idleWhile(300, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomUpdateDialog && d.isShowing()) {
                    shown[0] = (CustomUpdateDialog) d;
                }
            }
            return shown[0] == null;
        });
        return shown[0];
    }

    @Test
    public void newerReleaseShowsTheAppUpdateDialogAndAYesDownloadsItForTheInstaller() throws Exception {
        System.setProperty("mtop.local.release", "3.28.0");
        // the file provider keeps the folders of the first test it served (a process has one); this test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        CustomUpdateDialog dialog = updateDialogAfterStart();
        assertNotNull("the app's update dialog is shown", dialog);
        assertEquals("Version 3.28.0 is out.", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());

        dialog.findViewById(R.id.tv_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("3.28.0", ApkUpdateHistory.loadHistory().toVersion);
        // the package downloads; the app installs a finished download only when the user says so
        CustomUpdateDialog install = shownUpdateDialog();
        assertEquals("Version 3.28.0 is downloaded.", ((TextView) install.findViewById(R.id.tv_desc)).getText().toString());
        install.findViewById(R.id.tv_accept).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        try (InputStream apk = app.getContentResolver().openInputStream(installer.getData())) {
            assertEquals("package " + app.getPackageName() + " 3.28.0", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anOlderReleaseThanTheInstalledOneShowsNoDialog() throws Exception {
        System.setProperty("mtop.local.release", "3.26.0");
        assertNull(updateDialogAfterStart());
    }
}
