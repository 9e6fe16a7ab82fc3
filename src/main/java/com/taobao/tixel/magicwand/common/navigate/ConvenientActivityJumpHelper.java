package com.taobao.tixel.magicwand.common.navigate;

import android.app.Activity;

import com.taobao.tixel.pifoundation.arch.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes back along the chain of screens opened to make and publish a video: every activity above
 * the first one (the main screen) is finished.
 */
public class ConvenientActivityJumpHelper {

    public static void handleChainBack() {
        List<Activity> activities = new ArrayList<>(ActivityStack.getActivities());
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.get(i).finish();
        }
    }

    /**
     * The export source names the screen the export started from; the chain back ends on the main
     * screen whatever it is.
     */
    public static void handleChainBack(int exportSrc) {
        handleChainBack();
    }
}
