/*
 * Paging parameters for a template list request, which start at page 1 with 10 items per page and
 * a fixed version of 2.
 */
package com.taobao.taopai.business.request.template;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TemplateListParam implements Serializable {
    /**
     * 当前页码
     */
    public int currentPage = 1;
    /**
     * 分页大小
     */
    public int pageSize = 10;

    public final int version = 2;
}
