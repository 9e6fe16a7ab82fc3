package com.taobao.tixel.magicwand;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as Android would, under Robolectric (the README's start command):
 * the Application's onCreate, the launcher activity, the deferred startup batches on the main
 * looper; then, if asked, a link in the app's own scheme (-Dstart.link=...) or an activity by class
 * name (-Dstart.activity=... -Dstart.extras=key=value,key=value). Prints each activity that comes to
 * the front with the text its screen shows, and writes a PNG screenshot of each (-Dstart.screens).
 * Not a test: surefire runs it only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void run() throws Exception {
        ProgramDriver driver = new ProgramDriver(new File(System.getProperty("start.screens", "target/screens")), true);
        Activity welcome = driver.launch();
        driver.idle(100);
        // First launch: the user accepts the privacy dialog that the welcome screen shows.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) welcome)
                .getSupportFragmentManager().getFragments()) {
            android.view.View yes = f.getView() == null ? null : f.getView().findViewById(R.id.tv_dialog_yes);
            if (yes != null) {
                System.out.println("accepting the privacy dialog");
                yes.performClick();
            }
        }
        driver.idle(6000);
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            new com.taobao.tixel.magicwand.common.navigation.UrlRouter().check(driver.front(), link);
            driver.idle(1000);
        }
        String activity = System.getProperty("start.activity", "");
        if (!activity.isEmpty()) {
            Intent intent = new Intent().setClassName(driver.app(), activity);
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            driver.start(intent);
            driver.idle(1000);
        }
        Activity front = driver.front();
        System.out.println("front: " + (front == null ? "none" : front.getClass().getName()));
    }
}
