package com.taobao.tixel.magicwand.business.main.home.bean;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

/**
 * Holds mType, the view type of a home list item, and turns each card's action value into a typed
 * config object. The action type picks the class that its JSON value is parsed into. The module
 * form parses every card's action and the "more" action, and stores each result back on the action
 * in place.
 */
public class HomeBaseBean {
    /**
     * Stays -1 unless a subclass constructor sets it.
     */
    public int mType = -1;
    protected void initExtraObject(HomeConfigResponseData.HomeModule module) {
        // Expects a non-null cardList, since an empty list is the only way to have no cards.
        for (HomeConfigResponseData.HomeCardItem cardItem :
                module.cardList) {
            cardItem.action.object = initExtraObject(cardItem.action);
        }
        // The "more" entry is optional and is parsed only when present.
        if (module.more != null) {
            module.more.action.object = initExtraObject(module.more.action);
        }
    }

    protected Object initExtraObject(HomeConfigResponseData.ActionItem action) {
        // Type 1 parses to a tid config, types 2 and 4 to a URL config, and type 3 to a
        // category-id config.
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
        // Any other action type leaves action.object null.
        return null;
    }
}
