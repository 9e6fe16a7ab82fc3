/*
 * Fetches material details for a list of operate items and reports each one with its position in
 * that list. requestList cancels pending detail requests, records every tid in order and starts a
 * cached request for each id. Each success looks up the id's index in mIdList and passes it to the
 * callback; failures are only logged. Results are placed by id rather than by arrival order.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.util.Log;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.listener.IMaterialDetailListener;
import com.taobao.taopai.material.params.MaterialDetailParams;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

import java.util.ArrayList;
import java.util.List;

public class OperateModelHelper {

    public interface IOperateModelHelperCallBack{
        void onMaterialDetailRetrieve(int index,MaterialDetail detail);
    }

    public final IOperateModelHelperCallBack mCallBack;
    public final List<Integer> mIdList = new ArrayList<>();
    public final MaterialCenter mMaterialCenter;

    public OperateModelHelper(IOperateModelHelperCallBack callBack) {
        mMaterialCenter = new MaterialCenter(MagicWandApplication.getContext());
        mCallBack = callBack;
    }

    public void requestList(List<MtopAlibabaTspeditorAppConfigGetResponseData.OperateItem> tids) {
        try {
            // Exceptions from cancelling are swallowed, so a failed cancel never stops the new
            // batch.
            mMaterialCenter.cancelMaterialDetail();
        }
        catch (Exception ignore){
        }
        mIdList.clear();
        for(MtopAlibabaTspeditorAppConfigGetResponseData.OperateItem item:tids) {
            // The id is recorded before its request starts, so getIndex can find it in onSuccess.
            // mIdList is cleared at the start of each call, so indexes count from this list,
            // and a repeated tid reports its first position.
            mIdList.add(item.tid);
            requestMaterialDetail(item.tid);
        }
    }


    public void requestMaterialDetail(int id){
        mMaterialCenter.getMaterialDetail(createParam(id),new IMaterialDetailListener() {
            @Override
            public void onSuccess(MaterialDetail materialDetail) {
                // getIndex reads mIdList when the response arrives; if a newer requestList has
                // cleared the list and the id is absent, indexOf gives -1.
                mCallBack.onMaterialDetailRetrieve(getIndex(id),materialDetail);
            }

            @Override
            public void onFail(String s, String s1) {
                Log.d("OperateModelHelper", "requestMaterialDetail fail " + s1);
            }
        });

    }

    public final int getIndex(int id) {
        return mIdList.indexOf(id);
    }

    public final MaterialDetailParams createParam(int id){
        MaterialDetailParams materialDetailParams = new MaterialDetailParams("video_plus",id);
        //开启缓存
        materialDetailParams.setUseCache(true);
        // Caching is on and the cache time is Long.MAX_VALUE, the largest long, so a stored detail
        // does not expire by time.
        materialDetailParams.setCacheTime(Long.MAX_VALUE);
        return materialDetailParams;
    }
}
