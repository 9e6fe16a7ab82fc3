/*
 * Sends tracking events for the re-publish popup: one when it is shown, one for its OK button and
 * one for closing it. Each method puts PublishHelper.mLastPublishType into Session under
 * "from_type" just before the UTHelper call, then resets it to null right after. Later events
 * therefore do not carry it.
 */
package com.taobao.tixel.magicwand.business.main;

import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.publish.PublishHelper;
import com.taobao.tixel.magicwand.common.ut.UTHelper;

import java.util.HashMap;
import java.util.Map;

public class MainStatHelper {
    public static void statRePublishOneShow() {
        Map<String, String> args = new HashMap<>();
        // The publish type goes through Session rather than the args map, which stays empty here.
        Session.putExtra("from_type", PublishHelper.mLastPublishType);
        UTHelper.statControlDisplay("minepopup", args);
        Session.putExtra("from_type", null);
    }

    public static void statRePublishOneOkClick() {
        Map<String, String> args = new HashMap<>();
        Session.putExtra("from_type", PublishHelper.mLastPublishType);
        UTHelper.statControlClick("minepopupbutton", args);
        Session.putExtra("from_type", null);
    }

    public static void statRePublishOneClose(int closeType) {
        Map<String, String> args = new HashMap<>();
        Session.putExtra("from_type", PublishHelper.mLastPublishType);
        // The close type is sent as its decimal text, for example 2 becomes "2".
        args.put("close_type", String.valueOf(closeType));
        UTHelper.statControlClick("minepopupclose", args);
        Session.putExtra("from_type", null);
    }
}
