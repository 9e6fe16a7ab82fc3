package com.taobao.taopai.material.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of materials; currentPage is -1 when there is no next page.
 */
public class MaterialListBean implements Serializable {

    private int currentPage;

    private List<MaterialDetail> model;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<MaterialDetail> getModel() {
        return model;
    }

    public void setModel(List<MaterialDetail> model) {
        this.model = model;
    }
}
