/*
 * Holds request fields for looking up a material by id; only materialId has no preset default.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail;

import androidx.annotation.Keep;

@Keep
public class GetMaterialByIdsRequestParams {
    public String materialId;
    public String bizLine = "video_plus";
    public String bizScene = "video_plus";
    public int clientVersion = 207;
}
