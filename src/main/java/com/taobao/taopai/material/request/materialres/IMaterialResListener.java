package com.taobao.taopai.material.request.materialres;

import com.taobao.taopai.material.bean.MaterialResource;
import com.taobao.taopai.material.request.base.IBaseMaterialListener;

/**
 * Result of fetching a material with its files: the detail plus where the files were unpacked.
 */
public interface IMaterialResListener extends IBaseMaterialListener {

    void onSuccess(MaterialResource resource);

    void onProgress(int progress);
}
