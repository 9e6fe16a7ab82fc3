/*
 * Reports button clicks on the video import cutting screen, page Page_VideoImportCut, through the
 * shared TRACKER instance. Each method maps one user action to a fixed control name and passes it
 * to onButtonHit.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.HashMap;
import java.util.Map;

public class CutterPageTracker extends ActivityTracker {
    public static final String VIDEO_IMPORT_CUT_SPM_CNT = "a211fk.12544048";
    /**
     * Shared instance; the constructor is still public, so other instances can be made too.
     */
    public static final CutterPageTracker TRACKER = new CutterPageTracker();

    public CutterPageTracker() {
        super("Page_VideoImportCut", VIDEO_IMPORT_CUT_SPM_CNT);
    }

    public void onCancelVideo(TaopaiParams params) {
        onButtonHit("VideoImportCut_Cancel", params);
    }

    public void onCompleteVideo(TaopaiParams params) {
        onButtonHit("VideoImportCut_Sure", params);
    }

    public void onTimeLine(TaopaiParams params) {
        onButtonHit("VideoImportCut_TimeLine", params);
    }

    /**
     * scaleType picks the Frameswitch value: 1 gives 1, 2 gives 2, 4 gives 0 and 8 gives 3. Any
     * other value sends the sizevideo hit without a Frameswitch property.
     */
    public void onSizeVideo(TaopaiParams params, int scaleType) {
        Map<String, String> map = new HashMap<>();

        switch (scaleType)
        {
            case 1:
                map.put("Frameswitch", "1");
                break;
            case 2:
                map.put("Frameswitch", "2");
                break;
            case 4:
                map.put("Frameswitch", "0");
                break;
            case 8:
                map.put("Frameswitch", "3");
                break;
            default:
                break;
        }

        onButtonHit("sizevideo", params, map);
    }

    public void onDeleteVideo(TaopaiParams params) {
        onButtonHit("deletevideo", params);
    }

    public void onRotateVideo(TaopaiParams params) {
        onButtonHit("rotatevideo", params);
    }

    public void onSpliteVideo(TaopaiParams params) {
        onButtonHit("splitevideo", params);
    }
}
