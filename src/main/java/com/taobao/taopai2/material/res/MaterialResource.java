/*
 * Material detail plus the folder the package was unzipped into and its resource JSON path.
 */
package com.taobao.taopai2.material.res;

import com.taobao.taopai2.material.business.materialdetail.MaterialDetailBean;

/**
 * 素材包资源类
 */
public class MaterialResource extends MaterialDetailBean {

    // 解压素材包目录
    public String dirPath;
    // 素材资源文件path
    public String materialJsonPath;



    public MaterialResource() {
    }

}
