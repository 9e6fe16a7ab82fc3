/*
 * Binds a ShopVideoItem to its ShopVideoItemView and, for items not yet marked liked that have a
 * videoId, fetches content detail and then goods to fill in the same item. The binder's setData
 * hands off to bindData, which records the bound item in a field. The async callbacks compare that
 * field by identity, so a recycled holder only redraws for the item it still shows. Attach and
 * detach drive the view's postAction and releasePlayer.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.text.TextUtils
import com.taobao.tixel.pibusiness.common.feed.BaseItemBinder
import com.taobao.tixel.pibusiness.goods.GoodsHelper

class ShopVideoDetailHolder(private val videoItemView: ShopVideoItemView) : BaseItemBinder.ViewHolder<Any>(videoItemView) {
    /**
     * Currently bound item; callbacks compare against it by reference to decide whether to redraw.
     */
    private var data: ShopVideoItem? = null

    fun bindData(data: ShopVideoItem) {
        super.setData(data)
        this.data = data
        this.data?.let { contentItem ->
            videoItemView.bindPosition = adapterPosition
            videoItemView.bindContentData(data)

            // Once the callback sets liked to true, rebinding the same item skips the fetch; a
            // null or empty videoId skips it too.
            if (!contentItem.liked && !TextUtils.isEmpty(contentItem.videoId)) {
                ContentDetailFetcher.fetchContentDetail(contentItem.videoId!!) { success, content_detail ->
                    if (success && content_detail != null) {
                        // Results are applied to the item fetched for; the view is redrawn only
                        // while that item is still bound.
                        val item = contentItem
                        item.liked = true
                        item.coverUrl = content_detail.getString("content_cover_url")
                        item.contentTitle = content_detail.getString("content_title")
                        item.shareCount = content_detail.getString("content_summary")
                        item.avatarUrl = content_detail.getString("account_avatar_url")
                        item.accountName = content_detail.getString("account_name")
                        item.likeCount = content_detail.getString("shop_id")
                        item.commentCount = content_detail.getString("account_name_click_url")
                        item.rawJsonArray = content_detail.getJSONArray("content_item_ids")

                        // Missing counters fall back to "0", so these four fields never receive
                        // null here.
                        item.playCount = content_detail.getString("interaction_like_count") ?: "0"
                        item.collectCount = content_detail.getString("interaction_follow_count") ?: "0"
                        item.viewCount = content_detail.getString("interaction_comment_count") ?: "0"
                        item.downloadCount = content_detail.getString("interaction_share_count") ?: "0"
                        item.rawJsonArray = content_detail.getJSONArray("content_item_ids")
                        // If the holder was rebound to another item meanwhile, the data is kept on
                        // the item but not drawn.
                        if (this.data === item) videoItemView.bindContentData(item)

                        val itemIds = item.rawJsonArray
                        // Goods load only for a non-empty id array; a null goods result still sets
                        // followed but adds nothing.
                        if (itemIds != null && itemIds.size > 0) {
                            GoodsHelper.loadData(itemIds) { goods ->
                                item.followed = true
                                goods?.let { goodsList ->
                                    item.goodsItems.addAll(goodsList)
                                    if (this.data === item) videoItemView.bindContentData(item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        videoItemView.releasePlayer()
    }

    override fun onAttach() {
        super.onAttach()
        videoItemView.postAction()
    }

    override fun setData(data: Any?) {
        // Unchecked cast: anything other than a ShopVideoItem throws ClassCastException.
        bindData(data as ShopVideoItem)
    }
}
