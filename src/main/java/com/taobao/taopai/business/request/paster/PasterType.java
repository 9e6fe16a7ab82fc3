package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

/**
 * A material style; its code filters the material list.
 */
public class PasterType implements Serializable {
    public String videoMaterialCode;
    public String name;
}
