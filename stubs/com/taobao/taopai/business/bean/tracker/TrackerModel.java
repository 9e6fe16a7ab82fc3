// Stand-in for the taopai SDK's tracking record beans: the usage record of a mission, sent as JSON.
package com.taobao.taopai.business.bean.tracker;

import com.taobao.tixel.dom.Document;

import java.util.Map;

public class TrackerModel {
    public String missionId;
    public String missionType;
    public String subMissionId;
    public String fileSource;
    public String mediaType;
    public int deviceLevel;
    public Map<String, String> bizInfo;
    public Document document;
    public Usability usability;
    public Performance performance;
    public Render render;
}
