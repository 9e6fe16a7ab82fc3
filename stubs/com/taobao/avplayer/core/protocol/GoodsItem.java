// Stand-in for the video SDK's goods item model (one item of a video's goods list).
package com.taobao.avplayer.core.protocol;

import org.json.JSONObject;

/** One item linked to a video, read from its JSON object; a null object gives an empty item. */
public class GoodsItem {
    private final JSONObject data;

    public GoodsItem(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    private String str(String key) {
        return data.isNull(key) ? null : data.optString(key, null);
    }

    public String getItemId() {
        return str("itemId");
    }

    public String getTitle() {
        return str("title");
    }

    public String getPrice() {
        return str("price");
    }

    public String getPicUrl() {
        return str("picUrl");
    }

    /** The item's picture; lists that name it the image read the same picture. */
    public String getImageUrl() {
        String url = str("imageUrl");
        return url != null ? url : getPicUrl();
    }

    public String getDetailUrl() {
        return str("detailUrl");
    }

    public String getTagPicUrl() {
        return str("tagPicUrl");
    }

    public int getTagPicWidth() {
        return data.optInt("tagPicWidth");
    }

    public int getTagPicHeight() {
        return data.optInt("tagPicHeight");
    }
}
