/*
 * Response wrapper for the music report call. data is kept untyped, and getData returns it as it
 * is.
 */
package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicReportResponse extends BaseOutDo {

    public Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
