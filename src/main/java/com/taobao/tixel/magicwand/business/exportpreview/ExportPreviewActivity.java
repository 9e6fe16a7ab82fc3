/*
 * Hosts the export preview screen. It builds the presenter from the intent's media path and the
 * session's ratio and template type, then forwards activity results and the back key to that
 * presenter, which ends the session and chains back.
 */
package com.taobao.tixel.magicwand.business.exportpreview;

import android.content.Intent;

import com.taobao.tixel.magicwand.base.BasePresenterActivity;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;

public class ExportPreviewActivity extends BasePresenterActivity<ExportPreviewPresenter> {
    @Override
    public ExportPreviewPresenter createPresenter() {
        String path = getIntent().getStringExtra("media_path");
        return new ExportPreviewPresenter(this, path, getRatio(), getExportSrc());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity directly; the
        // presenter's handleFinish decides where the user goes.
        presenter.handleFinish();
    }

    public final int getExportSrc(){
        return Session.templateType();
    }


    public final float getRatio() {
        return TemplateRatio.getRatio(Session.ratio());
    }

}
