/*
 * Payload of a material-by-id reply, a list of material details; the nested class binds the
 * generic Response wrapper to this payload type.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.business.materialdetail.MaterialDetailBean;
import com.taobao.tixel.magicwand.common.network.request.Response;

import java.util.ArrayList;

@Keep
public class GetMaterialByIdsResponseData {

    public ArrayList<MaterialDetailBean> materialList;

    public static final class GetFavoritesResponse extends Response<GetMaterialByIdsResponseData> {
    }
}
