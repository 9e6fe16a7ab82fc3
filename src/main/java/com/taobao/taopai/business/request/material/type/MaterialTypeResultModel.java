package com.taobao.taopai.business.request.material.type;

import com.taobao.taopai.business.request.paster.MaterialType;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the template material category request.
 */
public class MaterialTypeResultModel implements Serializable {
    public List<MaterialType> model;
}
