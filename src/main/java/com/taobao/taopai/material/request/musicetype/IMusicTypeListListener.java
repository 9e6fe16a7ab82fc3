/*
 * Binds the generic request listener to a list of music categories. Failures arrive through the
 * inherited onFail.
 */
package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.listener.IMaterialRequestListener;

import java.util.List;

/**
 * Result of a music category list request.
 */
public interface IMusicTypeListListener extends IMaterialRequestListener<List<MusicCategoryBean>> {

    @Override
    void onSuccess(List<MusicCategoryBean> data);
}
