/*
 * Request object for the music type list call: it carries the API name, version 1.0 and flags
 * saying that neither an ecode nor a session parameter is needed, next to two numeric parameters,
 * client version and channel code. Every field is public and mutable, so a caller may set it
 * directly or through the matching setter, and the getters and setters only read and write those
 * fields.
 */
package com.taobao.taopai.material.manager.request.musicetype;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MusicTypeListRequest implements IMTOPDataObject {

    /*在服务端注册的API名称*/
    public String API_NAME = "mtop.alibaba.tspeditor.videomaterial.music.type.list";
    /**接口的版本号*/
    public String VERSION = "1.0";
    /**是否需要ecode参数*/
    public boolean NEED_ECODE = false;
    /**是否需要session参数，即鉴权参数*/
    public boolean NEED_SESSION = false;
    /**
     * Both parameters start at 0 until a caller sets them, and nothing here checks their range.
     */
    public long clientVersion = 0L;
    public long channelCode = 0L;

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

    public long getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(long clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(long channelCode) {
        this.channelCode = channelCode;
    }
}
