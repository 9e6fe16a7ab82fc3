package com.taobao.tixel.magicwand.business.shopvideo

import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.topic.goods.GoodsHelper
import com.taobao.tixel.magicwand.business.topic.goods.ItemData

class ShopVideoDetailHolder(private val videoItemView : ShopVideoItemView) : BaseItemBinder.ViewHolder<Any>(videoItemView) {
    private var videoData: ShopVideoInfo? = null

    /**
     * The position is captured at bind time. A detail fetch happens only when liked is false and
     * videoId is non-empty. A successful fetch sets liked to true, so later rebinds of the same
     * item skip the fetch.
     */
    fun bindData(data: ShopVideoInfo) {
        super.setData(data)
        this.videoData = data
        videoData?.let {
            videoItemView.bindPosition = adapterPosition
            videoItemView.bindContentData(data)
            if (!it.liked && it.videoId?.isNotEmpty() == true) {
                ContentDetailRepository.fetchContentDetail(it.videoId!!) { success, response ->
                    if (success && response != null) {
                        // The callback writes into the item it was fetched for, and redraws the
                        // view only while that item is still bound.
                        data.let {
                            it.liked = true
                            it.coverUrl = response.getString("content_cover_url")
                            it.contentTitle = response.getString("content_title")
                            it.salesCount = response.getString("content_summary")
                            it.avatarUrl = response.getString("account_avatar_url")
                            it.accountName = (response.getString("account_name"))
                            it.price = response.getString("shop_id")
                            it.originalPrice = (response.getString("account_name_click_url"))
                            it.extraInfo = (response.getJSONArray("content_item_ids"))
                            // a missing count keeps the "0" that ShopVideoInfo starts with
                            it.likeCount = (response.getString("interaction_like_count") ?: "0")
                            it.commentCount = (response.getString("interaction_follow_count") ?: "0")
                            it.shareCount = (response.getString("interaction_comment_count") ?: "0")
                            it.playCount = (response.getString("interaction_share_count") ?: "0")
                            it.extraInfo = response.getJSONArray("content_item_ids")
                            if (videoData === data) videoItemView.bindContentData(data)
                            // Goods are queried only when content_item_ids is non-empty.
                            // collected is set to true even when the query returns null, but
                            // items are appended and rebound only for a non-null list.
                            if (null != it.extraInfo && it.extraInfo!!.size > 0) {
                                GoodsHelper.loadData(it.extraInfo!!) { itemDataList: List<ItemData>? ->
                                    data.collected = true
                                    if (null != itemDataList) {
                                        data.items.addAll(itemDataList)
                                        if (videoData === data) videoItemView.bindContentData(data)
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Every binding goes through bindData, so data must be a ShopVideoInfo.
     */
    override fun setData(data: Any?) {
        bindData(data as ShopVideoInfo)
    }

    override fun onDetached() {
        super.onDetached()
        videoItemView.onViewDetach()
    }

    override fun onAttached() {
        super.onAttached()
        videoItemView.postPlayback()
    }
}
