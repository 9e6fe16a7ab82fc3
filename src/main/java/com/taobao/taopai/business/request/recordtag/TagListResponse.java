package com.taobao.taopai.business.request.recordtag;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Response envelope of the recording tag request.
 */
public class TagListResponse extends BaseOutDo {
    public TagListModel data;

    @Override
    public TagListModel getData() {
        return data;
    }
}
