/*
 * The api name, version and both flags live in mutable instance fields with getters and setters.
 * Each new request starts with these values, and a caller can change them per instance. The
 * request has no other parameters.
 */
package com.taobao.tixel.magicwand.common.network.shop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP request for the logged-in account's shop name and logo; it needs the login session.
 */
public class ShopDataRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.duke.shop.info";
    private String VERSION = "1.0";
    private boolean NEED_SESSION = true;
    /**
     * Ecode is on here as well as the session, unlike the speech submit request.
     */
    private boolean NEED_ECODE = true;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String apiName) {
        this.API_NAME = apiName;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }
}
