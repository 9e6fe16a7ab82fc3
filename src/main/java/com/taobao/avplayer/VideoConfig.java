/*
 * Wraps a JSON object and builds a ProtocolConfig from its configuration entry once, at
 * construction time.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.core.protocol.ProtocolConfig;
import com.taobao.avplayer.log.AVLog;

import org.json.JSONObject;

class VideoConfig {
    private ProtocolConfig configuration;

    private JSONObject mData;


    VideoConfig(JSONObject data) {
        mData = data;
        configuration = new ProtocolConfig(getConfigJson("configuration")) ;

    }

    /**
     * Returns null for a null tag, null data, a missing key, or a value that fails the cast,
     * logging the cast error; ProtocolConfig then receives that null.
     */
    private JSONObject getConfigJson(String tag) {
        JSONObject result = null ;
        if(tag == null || mData == null){
            return result ;
        }
        try {
            result = (JSONObject) mData.opt(tag) ;
        } catch (Exception e) {
            AVLog.error("getconfig getJson error" + e.getMessage());
        }
        return result ;
    }

    public ProtocolConfig getConfiguration() {
        return configuration;
    }
}
