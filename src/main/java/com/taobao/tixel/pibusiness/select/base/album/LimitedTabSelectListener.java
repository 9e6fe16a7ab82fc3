/*
 * Tab interceptor that allows only the one configured tab. A click on any other tab shows the
 * given tip as a toast and is blocked.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import com.taobao.taopai.business.util.ToastUtil;

class LimitedTabSelectListener implements AlbumTabContainer.TabSelectInterceptor {
    final AlbumTabController controller;
    final int tabIndex;
    final String message;

    LimitedTabSelectListener(AlbumTabController controller, int defaultPager, String tips) {
        this.controller = controller;
        this.tabIndex = defaultPager;
        this.message = tips;
    }

    @Override
    public boolean interceptTab(int position) {
        if (position == tabIndex) {
            // Returning false lets the switch go ahead.
            return false;
        }

        ToastUtil.toastShow(controller.mContext, message);
        // Returning true makes the caller abandon the switch.
        return true;
    }
}
