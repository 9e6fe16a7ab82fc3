package com.taobao.taopai.business.qianniu.view;

/** Told when the user pulls the list down to reload it. */
public interface OnRefreshListener {
    void onRefresh();
}
