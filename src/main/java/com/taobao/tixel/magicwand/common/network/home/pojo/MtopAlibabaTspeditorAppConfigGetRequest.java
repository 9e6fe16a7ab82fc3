/*
 * Request object for the app config mtop call, exposing the API name, version, two flags and a key
 * as public fields with matching getters and setters.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaTspeditorAppConfigGetRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.tspeditor.app.config.get";

    public String VERSION = "1.0";

    /**
     * Both flags start as false and change only through their setters or direct field writes.
     */
    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = false;

    /**
     * Starts as null and is only assigned through setKey or a direct write to the public field.
     */
    public String key = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
