package com.taobao.tixel.magicwand.business.publish.cover.manual;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pibusiness.cover.manual.ManualSelectPresenter;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class ManualSelectCoverActivity extends BasePresenterActivity {

    // Hot-patch hook; when set, method calls are dispatched to it instead.
    public static transient volatile IpChange $ipChange;

    // Entry point for patches calling super methods; this class exposes none.
    public static Object ipc$super(ManualSelectCoverActivity activity, String s, Object... os)
            throws InstantReloadException {
        // Every name throws InstantReloadException here, and a null s throws NullPointerException
        // first.
        s.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", s,
                Integer.valueOf(s.hashCode()),
                "com/taobao/tixel/magicwand/business/publish/cover/manual/ManualSelectCoverActivity"));
    }

    /**
     * Builds a new presenter on each call. createPresenter delegates here when no patch is set.
     */
    public ManualSelectPresenter createManualSelectCoverPresenter() {
        IpChange change = $ipChange;
        if (change == null || !(change instanceof IpChange)) {
            return new ManualSelectPresenter(this);
        }
        return (ManualSelectPresenter) change.ipc$dispatch("4153319", new Object[]{this});
    }

    @Override
    public BasePresenter2 createPresenter() {
        IpChange change = $ipChange;
        return (change == null || !(change instanceof IpChange)) ? createManualSelectCoverPresenter() : (BasePresenter2) change.ipc$dispatch("8bb126f8", new Object[]{this});
    }

    /**
     * Acts only on requestCode 3 with resultCode -1 (RESULT_OK) and non-null data, and ignores all
     * other results. The media comes from the media_info extra, and is_select_media defaults to
     * false when it is absent. presenter is cast to the ManualSelectPresenter that
     * createPresenter built.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("4af7346f", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
        } else if (resultCode == -1 && data != null && requestCode == 3) {
            ((ManualSelectPresenter) this.presenter).syncSelection((BaseLocalMediaBean) data.getParcelableExtra("media_info"), data.getBooleanExtra("is_select_media", false));
        }
    }
}
