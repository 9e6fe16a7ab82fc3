/*
 * Normalizes several server list models into one list of PasterItemBean for display. Each list
 * constructor copies the shared fields (tid, cover, type, name) item by item, and a null input
 * list gives an empty items list. The AR template form also keeps the original list in module, and
 * the bean list form stores the given list directly. The static newInstance methods delegate one
 * to one to the matching constructors.
 */
package com.taobao.taopai.business.request.paster;

import com.taobao.taopai.business.request.areffects.ArTemplateListModel;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.taopai.business.request.material.data.MaterialListResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PasterData implements Serializable {
    public List<PasterItemBean> items;
    public ArrayList<ArTemplateListModel.ArTemplateItemInfo> module;//AR模板列表
    public PasterType type;

    /**
     * The material type applies to the whole list, so every item gets the same value, turned into
     * a string; for example, 3 becomes "3".
     */
    public PasterData(int materialType, ArrayList<MaterialListResultModel.MaterialItemInfo> module) {
        items = new ArrayList<>();
        if (null != module) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean pasterItemBean = new PasterItemBean();
                // The id is converted to a string by concatenation with an empty string; for
                // example, id 42 becomes tid "42".
                pasterItemBean.tid = "" + module.get(i).id ;
                pasterItemBean.coverUrl = module.get(i).logoUrl;
                pasterItemBean.materialType = "" + materialType;
                pasterItemBean.name = module.get(i).name;
                pasterItemBean.zipUrl = module.get(i).resourceUrl;
                items.add(pasterItemBean);
            }
        }
    }

    /**
     * Unlike the material list form, this form copies version, channel and style but no zip URL,
     * and it keeps the source list in module alongside items.
     */
    public PasterData(PasterType type, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        items = new ArrayList<>();
        this.type = type;
        this.module = module;
        if (null != module) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean pasterItemBean = new PasterItemBean();
                pasterItemBean.tid = module.get(i).tid;
                pasterItemBean.coverUrl = module.get(i).logoUrl;
                pasterItemBean.materialType = module.get(i).materialType;
                pasterItemBean.materialVersion = module.get(i).materialVersion;
                pasterItemBean.channelCode = module.get(i).channelCode;
                pasterItemBean.style = module.get(i).style;
                pasterItemBean.name = module.get(i).name;
                items.add(pasterItemBean);
            }
        }
    }

    /**
     * The list is stored by reference with no copy, so later changes to it show in items, and a
     * null list leaves items null.
     */
    public PasterData(PasterType type,List<PasterItemBean> module) {
        this.type = type;
        this.items = module;
    }

    /**
     * Values are read through getters here; tid and materialType are turned into strings in the
     * same way as in the material list constructor.
     */
    public PasterData(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> module) {
        items = new ArrayList<>();
        if (null != module) {
            for (int i = 0; i < module.size(); i++) {
                PasterItemBean pasterItemBean = new PasterItemBean();
                pasterItemBean.tid = "" + module.get(i).getTid() ;
                pasterItemBean.coverUrl = module.get(i).getLogoUrl();
                pasterItemBean.materialType = "" + module.get(i).getMaterialType();
                pasterItemBean.name = module.get(i).getName();
                pasterItemBean.zipUrl = module.get(i).getResourceUrl();
                items.add(pasterItemBean);
            }
        }
    }

    public static PasterData newInstance(int materialType, ArrayList<MaterialListResultModel.MaterialItemInfo> module) {
        return new PasterData(materialType, module);
    }

    public static PasterData newInstance(PasterType type, ArrayList<ArTemplateListModel.ArTemplateItemInfo> module) {
        return new PasterData(type, module);
    }

    public static PasterData newInstance(PasterType type, List<PasterItemBean> module) {
        return new PasterData(type, module);
    }

    public static PasterData newInstance(ArrayList<MaterialDataResultModel.MaterialDataItemInfo> module) {
        return new PasterData(module);
    }
}
