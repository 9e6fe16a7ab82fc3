/*
 * Hosts the live video preview, taking its LiveBean from the shared QPSession under media_info
 * instead of from the intent. checkData reports whether that key exists.
 * createLivePreviewPresenter builds the presenter only when the stored value is a LiveBean, and
 * otherwise returns null.
 */
package com.taobao.tixel.magicwand.business.preview.livevideo;

import android.graphics.Color;

import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;
import com.taobao.tixel.pifoundation.arch.QPSession;

/**
 * LivePreviewActivity是一个视频预览页面. 通过QPSession中的media_info获取显示的视频信息
 *
 */
public class LivePreviewActivity extends BasePresenterActivity {


    private LiveBean getLiveBean() {
        // Null or a value of another type yields null, so callers get back only a real LiveBean.
        Object object = QPSession.getExtra("media_info");
        if (object instanceof LiveBean) {
            return (LiveBean) object;
        } else {
            return null;
        }
    }


    @Override
    protected boolean checkData() {
        return QPSession.contains("media_info");
    }

    @Override
    public void onBackPressed() {
        ((LivePreviewPresenter) presenter).onBack();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createLivePreviewPresenter();
    }

    protected LivePreviewPresenter createLivePreviewPresenter() {
        if (getLiveBean() != null) {
            return new LivePreviewPresenter(this, getLiveBean());
        }
        return null;
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

}
