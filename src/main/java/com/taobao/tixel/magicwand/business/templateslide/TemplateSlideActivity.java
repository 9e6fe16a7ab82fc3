/*
 * Starts the vertical template slider. checkData accepts only template types 2 (shoot) and 3
 * (cut), picks the ratio id for that type, and requires a positive shared_id extra.
 * createSlidePresenter then builds the presenter from these values and a category bean.
 */
package com.taobao.tixel.magicwand.business.templateslide;

import android.content.Intent;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class TemplateSlideActivity extends BasePresenterActivity {
    private int sharedId;
    private long categoryId;
    private int ratioType;

    @Override
    protected BasePresenter2 createPresenter() {
        // Reads sharedId and ratioType, which checkData fills in, so it must run after checkData
        // has succeeded.
        return createSlidePresenter();
    }

    protected TemplateSlidePresenter createSlidePresenter() {
        MaterialCategoryBean bean = new MaterialCategoryBean();
        bean.setCategoryId(categoryId);
        return new TemplateSlidePresenter(this, sharedId, ratioType, bean);
    }

    @Override
    protected boolean checkData() {
        // Type 2 takes the shoot ratio id and type 3 the cut ratio id; any other type fails before
        // the intent is read.
        int template = ProjectParams.getTemplate();
        //仅支持模板类型2和3
        if (template != 2 && template != 3) {
            return false;
        }
        if (template == 2) {
            ratioType = TemplateRatioUtil.getShootTemplateId();
        } else if (template == 3) {
            ratioType = TemplateRatioUtil.getCutTemplateId();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1 and a value of 0 or below fails, so only positive ids
            // pass.
            sharedId = intent.getIntExtra("shared_id", -1);
            if (sharedId <= 0) {
                return false;
            }
        }
        return true;
    }
}
