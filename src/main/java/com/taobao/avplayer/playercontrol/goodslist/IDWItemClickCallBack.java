package com.taobao.avplayer.playercontrol.goodslist;

/** What a tap on a goods list item does: add it to the cart, open its detail, or load more items. */
public interface IDWItemClickCallBack {
    void addCart(String itemId, boolean fromIcon);

    void openDetail(String url, String itemId, boolean fromIcon);

    void loadMore();
}
