/*
 * Request object for the home-config API, version 1.0, sent with both the session and ecode flags
 * false. Besides the API fields it carries a key, a version and a protocol version, which stay
 * null, 0 and 0 until the caller sets them; none of them is checked here.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomeConfigRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.tspeditor.app.config.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * key, version and protocolVersion are separate from the API fields above; version is a long
     * and has no link to the VERSION string.
     */
    private String key = null;
    private long version = 0;
    private long protocolVersion = 0;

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

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getProtocolVersion() {
        return this.protocolVersion;
    }

    public void setProtocolVersion(long protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
