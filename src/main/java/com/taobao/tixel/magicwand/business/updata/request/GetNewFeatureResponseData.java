/*
 * Response model for the new-feature query, holding a version, title, detail text and a list of
 * media entries; the nested GetNewFeatureResponse type wraps it for the network layer. Call
 * addTitleManual after parsing if each entry should carry the top-level title.
 */
package com.taobao.tixel.magicwand.business.updata.request;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.network.request.Response;

import java.util.List;

@Keep
public class GetNewFeatureResponseData {
    public String appVersion;
    public String title;
    public String detail;
    public List<LuxuryInfo> luxuryInfoList;

    @Override
    public String toString() {
        return "GetNewFeatureResponseData{" +
                "appVersion='" + appVersion + '\'' +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", luxuryInfoList=" + luxuryInfoList +
                '}';
    }

    /**
     * Copies the top-level title onto every LuxuryInfo; a null or empty list leaves nothing to do.
     */
    public void addTitleManual() {
        if (luxuryInfoList != null && luxuryInfoList.size() != 0) {
            for (LuxuryInfo luxuryInfo : luxuryInfoList) {
                luxuryInfo.title = title;
            }
        }
    }

    @Keep
    public static class LuxuryInfo {
        public String description;
        public int type;
        public String url;
        public String coverUrl;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return "LuxuryInfo{" +
                    "description='" + description + '\'' +
                    ", type=" + type +
                    ", url='" + url + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    '}';
        }
    }

    public static class GetNewFeatureResponse extends Response<GetNewFeatureResponseData> {

    }

}
