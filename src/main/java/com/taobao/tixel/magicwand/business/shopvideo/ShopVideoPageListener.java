/*
 * Page-side callbacks that items use to read the current index and report taps.
 */
package com.taobao.tixel.magicwand.business.shopvideo;

public interface ShopVideoPageListener {
    int getCurrentIndex();

    void onPageSelected(int position);

    void onReEditClick();

    void onShopVideoClick(String videoId, String promotionText);
}
