package com.taobao.tixel.pibusiness.videoedit;

import android.content.Intent;
import android.graphics.Color;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class VideoCropActivity extends BaseBusinessActivity {

    private SubVideoBean getEditData() {
        return (SubVideoBean) getIntent().getSerializableExtra("video_edit_data");
    }

    /**
     * The replace option is shown unless the caller passes false.
     */
    private boolean isShowReplace() {
        return getIntent().getBooleanExtra("show_replace", true);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createPresenter49();
    }

    protected VideoCropPresenter createPresenter49(){
        return new VideoCropPresenter(this, getEditData(), isShowReplace());
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * A null result intent is ignored. Request 2 returns the path under "media_path", request 5
     * under "record_output_path".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(requestCode == 2){
            String videoPath = data.getStringExtra("media_path");
            ((VideoCropPresenter) presenter).setVideoPath(videoPath);
        }else if(requestCode == 5){
            ((VideoCropPresenter) presenter).setVideoPath(data.getStringExtra("record_output_path"));
        }
    }
}
