package com.taobao.taopai.material.request.musicreport;

import com.taobao.taopai.material.request.base.IBaseMaterialListener;

/**
 * Result of reporting a music event.
 */
public interface IMusicReportListener extends IBaseMaterialListener {

    void onSuccess();
}
