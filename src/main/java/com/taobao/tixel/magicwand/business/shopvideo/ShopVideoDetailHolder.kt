package com.taobao.tixel.magicwand.business.shopvideo

import com.taobao.tixel.magicwand.base.view.BaseItemBinder
import com.taobao.tixel.magicwand.business.topic.goods.GoodsHelper
import com.taobao.tixel.magicwand.business.topic.goods.ItemData

class ShopVideoDetailHolder(private val itemView : ShopVideoItemView) : BaseItemBinder.ViewHolder(itemView) {
    private var videoData: ShopVideoInfo? = null

    /**
     * The position is captured at bind time. A detail fetch happens only when isLiked is false and
     * videoId is non-empty. A successful fetch sets isLiked to true, so later rebinds of the same
     * item skip the fetch.
     */
    fun bindData(data: ShopVideoInfo) {
        super.setData(data)
        this.videoData = data
        videoData?.let {
            itemView.bindPosition = adapterPosition
            itemView.bindContentData(data)
            if (!it.isLiked && it.videoId?.isNotEmpty() == true) {
                ContentDetailRepository.fetchContentDetail(it.videoId!!) { success, response ->
                    if (success && response != null) {
                        // The callback writes into whatever videoData holds when it returns, which
                        // is the most recently bound item.
                        videoData!!.let {
                            it.isLiked = true
                            it.coverUrl = response.getString("content_cover_url")
                            it.setContentTitle(response.getString("content_title"))
                            it.salesCount = response.getString("content_summary")
                            it.setAvatarUrl(response.getString("account_avatar_url"))
                            it.accountName = (response.getString("account_name"))
                            it.setPrice(response.getString("shop_id"))
                            it.originalPrice = (response.getString("account_name_click_url"))
                            it.extraInfo = (response.getJSONArray("content_item_ids"))
                            it.likeCount = (response.getString("interaction_like_count"))
                            it.commentCount = (response.getString("interaction_follow_count"))
                            it.shareCount = (response.getString("interaction_comment_count"))
                            it.playCount = (response.getString("interaction_share_count"))
                            it.extraInfo = response.getJSONArray("content_item_ids")
                            itemView.bindContentData(this.videoData!!)
                            // Goods are queried only when content_item_ids is non-empty.
                            // isCollected is set to true even when the query returns null, but
                            // items are appended and rebound only for a non-null list.
                            if (null != it.extraInfo && it.extraInfo!!.size > 0) {
                                GoodsHelper.queryItems(it.extraInfo!!) { itemDataList: List<ItemData>? ->
                                    videoData!!.isCollected = true
                                    if (null != itemDataList) {
                                        videoData!!.items.addAll(itemDataList)
                                        itemView.bindContentData(videoData!!)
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
        itemView.onViewDetach()
    }

    override fun onAttached() {
        super.onAttached()
        itemView.postPlayback()
    }
}
