/*
 * Builds filter and paster beans from material detail or resource beans by copying their logo,
 * resource URL, name and id fields, and turns the numeric id into a String with String.valueOf.
 */
package com.taobao.taopai.material.adapter;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialResource;

import java.io.File;

public class MaterialBeanAdapter {

    public static FilterRes1 convertFilter(MaterialDetail materialDetail) {
        FilterRes1 filterRes = new FilterRes1();
        filterRes.tid = String.valueOf(materialDetail.getTid());
        filterRes.logo = materialDetail.getLogoUrl();
        filterRes.zipUrl = materialDetail.getResourceUrl();
        filterRes.name = materialDetail.getName();
        return filterRes;
    }

    /**
     * Unlike the detail overload, this also fills dirPath and a File for it, so getDirPath must be
     * non-null or the File constructor throws NullPointerException.
     */
    public static FilterRes1 convertFilter(MaterialResource materialResource) {
        FilterRes1 filterRes = new FilterRes1();
        filterRes.tid = String.valueOf(materialResource.getTid());
        filterRes.logo = materialResource.getLogoUrl();
        filterRes.zipUrl = materialResource.getResourceUrl();
        filterRes.name = materialResource.getName();
        filterRes.dirPath = materialResource.getDirPath();
        filterRes.dir = new File(materialResource.getDirPath());
        return filterRes;
    }

    /**
     * The logo URL becomes coverUrl, and the material type is stored in its String form, e.g. 2
     * becomes "2".
     */
    public static PasterItemBean convertPater(MaterialDetail materialDetail) {
        PasterItemBean pasterItemBean = new PasterItemBean();
        pasterItemBean.coverUrl = materialDetail.getLogoUrl();
        pasterItemBean.zipUrl = materialDetail.getResourceUrl();
        pasterItemBean.tid = String.valueOf(materialDetail.getTid());
        pasterItemBean.name = materialDetail.getName();
        pasterItemBean.materialType = String.valueOf(materialDetail.getMaterialType());
        return pasterItemBean;
    }
}
