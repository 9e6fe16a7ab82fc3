/*
 * Request parameters that name a material file by URL and id; getAPI supplies no API name.
 */
package com.taobao.taopai2.material.res;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

public class MaterialFileParams extends MaterialBaseRequestParams {

    public String url;
    public String id;

    @Override
    public String getAPI() {
        return null;
    }
}
