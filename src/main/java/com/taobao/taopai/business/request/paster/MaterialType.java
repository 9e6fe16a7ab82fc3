/*
 * Item of MaterialTypeResultModel's list; categoryId is boxed, so it can hold null.
 */
package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

/**
 * A material category.
 */
public class MaterialType implements Serializable {
    public Long categoryId;
    public String name;
}
