package com.taobao.taopai.business.request.mediatype;

import com.taobao.taopai.business.request.paster.PasterType;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the material style list request.
 */
public class MaterialStyleResultModel implements Serializable {
    public List<PasterType> result;
}
