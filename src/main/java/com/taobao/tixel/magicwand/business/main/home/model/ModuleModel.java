/*
 * Base for feed rows built from one home module. The constructor stores the module and at once
 * parses every card's action into its typed object, so HomeAdapter can read action.object when
 * binding or reporting exposure. Subclasses set their own view type only after this constructor
 * returns.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class ModuleModel extends BaseModel2 {
    public ModuleModel(HomeConfigResponseData.HomeModule module) {
        this.module = module;
        // Runs an overridable method from the constructor, before any subclass constructor body,
        // so an override must not rely on subclass fields.
        bindActionObjects(module);
    }

    public HomeConfigResponseData.HomeModule module;

    @Override
    protected Object parseActionObject(HomeConfigResponseData.ActionItem actionItem) {
        switch (actionItem.type) {
            case 1: {
                return JSON.parseObject(actionItem.value, HomeConfigAction.ActionConfigForTid.class);
            }
            case 2: {
                return JSON.parseObject(actionItem.value, HomeConfigAction.ActionConfigForUrl.class);
            }
            case 3: {
                return JSON.parseObject(actionItem.value, HomeConfigAction.ActionConfigForCatId.class);
            }
            case 4: {
                return JSON.parseObject(actionItem.value, HomeConfigAction.ActionConfigForUrl.class);
            }
        }

        return null;
    }

    @Override
    protected void bindActionObjects(HomeConfigResponseData.HomeModule module) {
        for (HomeConfigResponseData.HomeCardItem card : module.cardList) {
            card.action.object = parseActionObject(card.action);
        }

        if (module.more != null) {
            module.more.action.object = parseActionObject(module.more.action);
        }
    }
}
