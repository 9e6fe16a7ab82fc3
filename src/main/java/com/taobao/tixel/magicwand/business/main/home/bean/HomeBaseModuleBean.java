/*
 * Wraps one home config module for the home list and prepares its actions as soon as it is built.
 * The constructor keeps the module and at once parses every card action, plus the optional "more"
 * action, into typed config objects. Each result is stored on the action it came from, so the
 * module itself is changed. Action types 1, 2/4 and 3 map to tid, URL and category-id configs, and
 * any other type gives null. Subclasses call this constructor first and set mType afterwards.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class HomeBaseModuleBean extends HomeBaseBean {
    public HomeConfigResponseData.HomeModule mModule;

    public HomeBaseModuleBean(HomeConfigResponseData.HomeModule module) {
        mModule = module;
        // Parsing runs inside the constructor, before a subclass constructor has set mType, so
        // during parsing mType is still -1.
        initExtraObject(module);
    }

    @Override
    protected void initExtraObject(HomeConfigResponseData.HomeModule module) {
        for (HomeConfigResponseData.HomeCardItem cardItem :
                module.cardList) {
            // Overwrites any earlier action.object, so building a second bean from the same module
            // parses the actions again.
            cardItem.action.object = initExtraObject(cardItem.action);
        }
        if (module.more != null) {
            module.more.action.object = initExtraObject(module.more.action);
        }
    }

    @Override
    protected Object initExtraObject(HomeConfigResponseData.ActionItem action) {
        switch (action.type) {
            case 1:
                return JSON.parseObject(action.value,
                        HomeConfigAction.ActionConfigForTid.class);
            case 2:
            case 4:
                return JSON.parseObject(action.value,
                        HomeConfigAction.ActionConfigForUrl.class);
            case 3:
                return JSON.parseObject(action.value,
                        HomeConfigAction.ActionConfigForCatId.class);
        }
        // Unknown action types give null rather than an exception.
        return null;
    }
}
