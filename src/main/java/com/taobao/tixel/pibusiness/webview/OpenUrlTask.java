/*
 * Runnable that, when run, asks the shared Navigator to open its stored url with the presenter's
 * context; the presenter posts it with a delay.
 */
package com.taobao.tixel.pibusiness.webview;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;

class OpenUrlTask implements Runnable {

    final WebViewPresenter presenter;
    final String url;

    OpenUrlTask(WebViewPresenter presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    @Override
    public void run() {
        Navigator.instance.openUrl(presenter.mContext, url);
    }
}
