package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

/**
 * Content of one material, parsed from the content JSON string of its detail answer.
 */
public class MaterialContent implements Serializable {
    public String downloadUrl;
    public String itemId;
    public String itemName;
    public String itemMainUrl;
}
