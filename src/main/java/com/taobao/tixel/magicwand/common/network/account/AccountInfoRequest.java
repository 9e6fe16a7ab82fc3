/*
 * Holds the API name, version 1.0, and the session and ecode flags, both true, for the mtopsdk
 * account-info call. It carries no business parameters, and each setter overwrites one of these
 * defaults.
 */
package com.taobao.tixel.magicwand.common.network.account;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AccountInfoRequest implements IMTOPDataObject {
    /**
     * A setter changes these values only on its own instance; other request objects keep the
     * defaults.
     */
    private String API_NAME = "mtop.mediaplatform.duke.account.info";
    private String VERSION = "1.0";
    private boolean NEED_SESSION = true;
    private boolean NEED_ECODE = true;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setAPI_NAME(String aPI_NAME) {
        this.API_NAME = aPI_NAME;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public void setVERSION(String vERSION) {
        this.VERSION = vERSION;
    }

}
