/*
 * Record-start request: event is fixed to recordStart, and race_control carries a restart_material
 * integer under the JSON names set by JSONField.
 */
package com.taobao.taopai.business.cloudrender.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class StartRecordRequest extends BaseCloudRequest {

    public String event = "recordStart";

    @JSONField(name = "race_control")
    public RaceCmd raceCmd;

    @Keep
    public static class RaceCmd {

        @JSONField(name = "restart_material")
        public int restartMaterial;
    }

}
