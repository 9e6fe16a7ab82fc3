/*
 * Activity whose presenter is a MarvelPreviewController built from this activity and its parameter
 * map. Subclasses can override buildController to supply a different controller.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

import kotlin.Metadata;

@Metadata
public final class SimpleMarvelPreviewActivity extends BaseBusinessActivity {

    @Override
    public BasePresenter2 createPresenter() {
        return buildController();
    }

    protected MarvelPreviewController buildController() {
        return new MarvelPreviewController(this, getParamMap());
    }
}
