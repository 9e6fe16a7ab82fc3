/*
 * Groups the listener contracts for the sticker panel: OnSelect reports picks and closing,
 * OnGoodSearch adds search actions on top of OnGoodLoad paging, and OnAll combines them all with
 * delegated good-sticker handling.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

interface OnStickerCallback {

    interface OnSelect {
        fun onStickerSelect(data: StickerData?)
        fun onStickerDialogClose(categoryId: Long, isCommit: Boolean)
    }

    interface OnAll : OnSelect, OnGood, OnGoodSearch {
        fun onDelegateHandleGoodSticker(data: StickerData)
    }

    interface OnGoodLoad {
        fun onLoadMore()
    }

    interface OnGoodSearch : OnGoodLoad {
        fun onSearchKeyClick(word: String)
        fun onSearchCloseClick()
        fun onSearchKeyboardClose()
    }

    interface OnGood {
        fun onSearchClick()
    }

}
