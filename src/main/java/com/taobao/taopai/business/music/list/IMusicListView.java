package com.taobao.taopai.business.music.list;

import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;

/**
 * A music list screen part: shows exactly one of list, empty, error or loading, and reports
 * which rows were seen.
 */
public interface IMusicListView {
    void cancelCheckExposure();

    void checkExposure();

    void setErrorRetryListener(IMusicErrorRetryListener errorRetryListener);

    void setScrollToBottomListener(IMusicScrollToBottomListener scrollToBottomListener);

    void showContent();

    void showEmpty();

    void showError();

    void showLoading();
}
