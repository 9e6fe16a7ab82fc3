// Stand-in for the taopai SDK's saved project format: what the app keeps about a whole project, saved with its document.
package com.taobao.taopai.business.project.json;

import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.util.ArrayList;

public class Metadata1 implements Metadata<TixelDocument> {
    public long videoId;
    public String orgVideoPath;
    public boolean isMergeByOriginalVideo;
    public String draftKey;
    public int speedLevel;
    public boolean cutDelete;
    public boolean fromLocalToPublish;
    public int ration;
    public boolean isImportVideoEdited;
    public String templateId;
    public ArrayList<VideoTagInfo> templateVideoTags;
    public SimpleFaceInfo faceInfo;
    public PublishOptions1 publishOptions;
}
