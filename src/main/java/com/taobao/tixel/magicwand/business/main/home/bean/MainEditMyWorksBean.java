/*
 * Home entry with type code 1 for the my-works item, pairing one project bean with a draft count.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.business.main.me.draft.BaseProjectBean;

/**
 * 我的作品item
 */

public class MainEditMyWorksBean extends MainEditBaseBean {

    /**
     * Sets the type code but leaves mProjectBean null and mDraftSize at 0.
     */
    public MainEditMyWorksBean() {
        mType = 1;
    }

    public MainEditMyWorksBean(final BaseProjectBean project,
                               final int draftSize) {
        this.mType = 1;
        mProjectBean = project;
        mDraftSize = draftSize;
    }

    public int mDraftSize;

    public BaseProjectBean mProjectBean;
}
