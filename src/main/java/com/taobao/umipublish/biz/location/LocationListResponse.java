package com.taobao.umipublish.biz.location;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to the place list request.
 */
public class LocationListResponse extends BaseOutDo {
    private LocationListModel data;

    @Override
    public LocationListModel getData() {
        return data;
    }

    public void setData(LocationListModel data) {
        this.data = data;
    }
}
