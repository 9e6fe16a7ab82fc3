/*
 * A home list entry with view type 1 that holds one project bean together with a draft count, both
 * given to the constructor.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.business.main.me.draft.BaseProjectBean;

public class HomeMyWorksBean extends HomeBaseBean {
    public BaseProjectBean mProjectBean;
    /**
     * Stored as given; the constructor does not check it against anything.
     */
    public int mDraftSize;
    public HomeMyWorksBean(BaseProjectBean projectBean, int draftSize) {
        mType = 1;
        mProjectBean = projectBean;
        mDraftSize = draftSize;
    }
}
