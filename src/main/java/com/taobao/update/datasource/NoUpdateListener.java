/*
 * Mtop listener that logs a no-update reply and, if asked, shows the user a toast; failure replies
 * are ignored.
 */
package com.taobao.update.datasource;

import com.taobao.update.datasource.mtop.MtopClient;

class NoUpdateListener implements MtopClient.MtopListener {

    final DataSource manager;

    final boolean showToast;

    NoUpdateListener(DataSource manager,boolean showToast) {
        this.manager = manager;
        this.showToast = showToast;
    }

    @Override
    public void onFail(String errMsg) {
        //返回数据为fail的时候，该方法触发
    }

    @Override
    public void onNoUpdate() {
        manager.logger.log("invoke mtop no update!");
        // The toast appears only when showToast was true at construction, so silent checks just
        // log.
        if(showToast){
            DataSource.getToaster().toast("您使用的版本已是最新的了哦!");
        }
    }

}
