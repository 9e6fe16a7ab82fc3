package com.taobao.taopai.business.qianniu.view;

/** Told when the list is scrolled to its end and more items can be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
