/*
 * Collects push statistics into a string map and sends each event to a built-in reporter and to an
 * optional custom one. statHashMap adds a fixed source tag to the map before either reporter runs,
 * so both reporters receive the same modified map.
 */
package com.uc.pushbase.stat;

import java.util.HashMap;

public class BasePushStatHelper {

    private static BasePushStatHelper instance;
    private IPushStat defaultStat = new DefaultPushStatImpl();
    private IPushStat customStat;

    /**
     * Builds the single instance lazily on the first call and returns that same instance on later
     * calls.
     */
    public static BasePushStatHelper getInstance() {
        if (instance == null) {
            instance = new BasePushStatHelper();
        }
        return instance;
    }

    private BasePushStatHelper() {
    }

    /**
     * Sends the vendor as "channel" and the token as "token" under the event id "report_token".
     */
    public void onReportToken(String token, String vendor) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel", vendor);
        params.put("token", token);
        BasePushStatHelper.getInstance().statHashMap(params, "report_token");
    }

    public void statHashMap(HashMap<String, String> params, String eventId) {
        // This changes the caller's map in place, and any existing "ev_ct" entry is overwritten.
        params.put("ev_ct", "sdk_push");
        if (defaultStat != null) {
            defaultStat.onStat(params, eventId);
        }
        if (customStat != null) {
            customStat.onStat(params, eventId);
        }
    }

}
