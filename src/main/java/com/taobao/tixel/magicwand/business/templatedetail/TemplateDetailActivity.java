/*
 * Activity hosting the template-detail page, whose presenter is chosen from the template type held
 * in ProjectParams. An intent carrying a MaterialDetail under "material_detail" takes precedence.
 * Otherwise a positive "material_detail_id" is used, and the presenter loads the detail itself.
 * Type 2 gives CollectTemplatePresenter and type 3 gives CutTemplateDetailPresenter; any other
 * type throws, as does an intent with neither extra.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import android.content.Intent;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

import java.io.Serializable;

public class TemplateDetailActivity extends BasePresenterActivity {
    private MaterialDetail getMaterialDetailExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable materialDetail =
                intent.getSerializableExtra("material_detail");
            if (materialDetail instanceof MaterialDetail) {
                return (MaterialDetail) materialDetail;
            }
        }
        return null;
    }

    /**
     * Returns -1 when there is no intent or no id extra; createPresenter22 rejects that value, and
     * 0 as well.
     */
    private int getMaterialId() {
        Intent intent = getIntent();
        int materialId = -1;
        if (intent != null) {
            materialId = intent.getIntExtra("material_detail_id", -1);
        }
        return materialId;
    }

    /**
     * With a full detail at hand, the ratio type is computed from the template type via
     * TemplateRatioUtil and stored in ProjectParams before the presenter is built. The detail is
     * then bound, so the view and player can be set up without a request.
     */
    private TemplateDetailPresenter createPresenterWithDetail(MaterialDetail materialDetail) {

        TemplateDetailPresenter templateDetailPresenter;
        int template = ProjectParams.getTemplate();
        switch (template) {
            case 2:
                final int ratioType = resolveRatioType(template);
                templateDetailPresenter =
                    new CollectTemplatePresenter(this, ratioType, true);
                break;
            case 3:
                final int ratioType2 = resolveRatioType(template);
                templateDetailPresenter =
                    new CutTemplateDetailPresenter(this, ratioType2, true);
                break;
            default:
                throw new RuntimeException("template type invalid");
        }
        templateDetailPresenter.bindDetail(materialDetail);
        return templateDetailPresenter;

    }

    /**
     * Unlike the detail path, the ratio type is read back from ProjectParams, so it is whatever
     * value was last stored there. Only the id is recorded here; the fetch happens when the
     * presenter enters scope.
     */
    private TemplateDetailPresenter createPresenterWithId(int materialId) {
        TemplateDetailPresenter templateDetailPresenter;
        int template = ProjectParams.getTemplate();
        int ratioType = ProjectParams.getRatioType();
        switch (template) {
            case 2:
                templateDetailPresenter =
                    new CollectTemplatePresenter(this, ratioType , true);
                break;
            case 3:
                templateDetailPresenter =
                    new CutTemplateDetailPresenter(this, ratioType, true);
                break;
            default:
                throw new RuntimeException("template type invalid");
        }

        templateDetailPresenter.setTemplateId(materialId);
        return templateDetailPresenter;
    }


    /**
     * Writes the ratio back to ProjectParams so later reads, such as in createPresenterWithId, see
     * the same value.
     */
    private int resolveRatioType(int type) {
        int result = TemplateRatioUtil.getTemplateRatio(type);
        ProjectParams.setRatioType(result);
        return result;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createPresenter22();
    }
    protected TemplateDetailPresenter createPresenter22() {
        MaterialDetail materialDetail = getMaterialDetailExtra();
        if (materialDetail != null) {
            return createPresenterWithDetail(materialDetail);
        }
        int materialId = getMaterialId();
        if (materialId > 0) {
            return createPresenterWithId(materialId);
        } else {
            throw new RuntimeException("material and tid invalid");
        }
    }


    /**
     * Accepts only the two template types that the presenter switches handle.
     */
    @Override
    protected boolean checkData() {
        final int template = ProjectParams.getTemplate();
        return template == 3 || template == 2;
    }
}
