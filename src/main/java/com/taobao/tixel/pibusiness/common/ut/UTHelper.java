package com.taobao.tixel.pibusiness.common.ut;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import java.util.Map;

/**
 * Control click and exposure tracking of the pages, sent through {@link TrackUtils}. A page name
 * of "home" reports as "Page_home" with the spm "<spmBase>.home"; without a page name the event
 * goes to the page in front.
 */
public class UTHelper {

    public static void statControlClick(String spmC, Map<String, String> params) {
        TrackUtils.sendPageClick("", spmC, "", params);
    }

    public static void statControlClick(String page, String spmC, Map<String, String> params) {
        TrackUtils.sendPageClick(page, spmC, "", params);
    }

    public static void statControlClick(String page, String spmC, String spmD, Map<String, String> params) {
        TrackUtils.sendPageClick(page, spmC, spmD, params);
    }

    public static void statControlDisplay(String spmC, Map<String, String> params) {
        TrackUtils.sendPageExposure("", spmC, null, params);
    }

    public static void statControlDisplay(String page, String spmC, Map<String, String> params) {
        TrackUtils.sendPageExposure(page, spmC, null, params);
    }

    public static void statControlDisplay(String page, String spmC, String spmD, Map<String, String> params) {
        TrackUtils.sendPageExposure(page, spmC, spmD, params);
    }

    public static void sendPageClickSimple(String page, String spmC, Map<String, String> params) {
        TrackUtils.sendPageClickSimple(page, spmC, params);
    }

    /**
     * Maps a template type to the reported from_type: 5 and 4 give 1, 3 gives 2, 2 gives 3, 6
     * gives 4, and anything else gives 0.
     */
    public static int getStatCompatType(int templateType) {
        switch (templateType) {
            case 4:
            case 5:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            case 6:
                return 4;
            default:
                return 0;
        }
    }
}
