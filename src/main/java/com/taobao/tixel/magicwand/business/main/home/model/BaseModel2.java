/*
 * Base of every home feed model, holding the view type that HomeAdapter reads for each row. It
 * also provides helpers that turn the raw JSON value of a card's action into a typed config object
 * and store it back on that action.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class BaseModel2 {
    /**
     * The view type of this item in the home feed.
     */
    public int mType = -1;

    public BaseModel2() {
    }

    /**
     * Action type 1 parses as a template id config, 2 and 4 as a URL config, and 3 as a category
     * id config; any other type returns null.
     */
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

    protected void bindActionObjects(HomeConfigResponseData.HomeModule module) {
        // module.cardList has to be non-null here, because a null list throws
        // NullPointerException.
        for (HomeConfigResponseData.HomeCardItem card : module.cardList) {
            card.action.object = parseActionObject(card.action);
        }

        // The "more" entry is optional, and its action is parsed only when it is present.
        if (module.more != null) {
            module.more.action.object = parseActionObject(module.more.action);
        }
    }
}
