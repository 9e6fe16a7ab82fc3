package com.uc.push.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.taobao.tixel.magicwand.business.push.PushHelper;
import com.uc.log.PrefsHelper;
import com.uc.log.PushChannel;
import com.uc.push.export.PushConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a phone with the maker's push service, the push start registers the app's OPPO channel too;
 * the registration result broadcast reaches the channel's one-shot receiver, which applies the
 * stored push switch once and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegisterResultReceiverTest {

    private static boolean listening(Application app) {
        return !shadowOf(app).getReceiversForIntent(new Intent("uapp.oppo.register.action")).isEmpty();
    }

    @Test
    public void registrationResultReachesTheOppoChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo service = new PackageInfo();
        service.packageName = "com.heytap.mcs";
        shadowOf(app.getPackageManager()).installPackage(service);

        new PushConfig().getHandlers().clear(); // one process starts push once; drop earlier tests' channels
        PushHelper.init(); // as the start's deferred batch does
        for (int i = 0; i < 1500 && !listening(app); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the channel waits for its registration result", listening(app));

        OppoPushChannel channel = null;
        for (PushChannel c : new PushConfig().getHandlers()) {
            if (c instanceof OppoPushChannel) {
                channel = (OppoPushChannel) c;
            }
        }
        assertNotNull(channel);
        for (int i = 0; i < 100 && !channel.registerResultReceived; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(channel.registerResultReceived);
        assertFalse(PrefsHelper.getBoolean("is_oppo_push_first_register", true));
        assertFalse("the receiver is one-shot", listening(app));
    }
}
