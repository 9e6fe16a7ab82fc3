/*
 * Row of view type 1 for one draft project, drawn by MyWorksItem.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.taobao.tixel.pimarvel.draft.BaseProjectBean;

public class MyWorksModel extends BaseModel2 {


    public BaseProjectBean  project;
    /**
     * Passed to MyWorksItem.bindProject together with the project.
     */
    public int position;
    
    public MyWorksModel(BaseProjectBean project, int position) {
        mType = 1;
        this.project = project;
        this.position = position;
    }
}
