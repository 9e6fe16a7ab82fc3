/*
 * Payload of the home-config response: modules with text, a priority, their cards and a more link
 * that may be null. Each card and each more link carry an ActionItem, which HomeConfigAction
 * dispatches.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import androidx.annotation.Keep;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomeConfigResponseData implements IMTOPDataObject {
    public List<HomeModule> moduleList;

    @Keep
    public static class HomeModule {
        public int type;
        public String typeDesc;
        public int moduleId;
        public String title;
        public String subTitle;
        public int priority;
        public List<HomeCardItem> cardList;
        public More more;
    }

    @Keep
    public static class More {
        public ActionItem action;
    }

    @Keep
    public static class HomeCardItem {
        public int cardId;
        public String pic;
        public String title;
        public int type;
        public ActionItem action;
    }

    @Keep
    public static class ActionItem {
        public int type;
        public String typeDesc;
        /**
         * Holds one of HomeConfigAction's ActionConfig types; any other value is only tracked and
         * not acted on.
         */
        public Object object;
        public String value;
    }
}
