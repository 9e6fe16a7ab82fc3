package com.taobao.taopai.business.share;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Reads what the message center's goods-share page hands back: the ids of the goods picked.
 */
public class MessageCenterSupport {

    public static final String EXTRA_SHARE_GOODS = "msg_share_goods_ids";

    public static ArrayList<String> getShareGoodsList(Intent data) {
        ArrayList<String> ids = data.getStringArrayListExtra(EXTRA_SHARE_GOODS);
        return ids == null ? new ArrayList<String>() : ids;
    }
}
