/*
 * Request object for the paged music list call. Alongside the API name and version it asks for a
 * session parameter, while the music type and music URL requests both set NEED_SESSION to false.
 * It carries page number, page size, type, client version and channel code as parameters. All
 * fields are public and mutable, and the accessors only read and write them.
 */
package com.taobao.taopai.material.manager.request.musiclist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 网络请求类
 */
public class MusicListRequest implements IMTOPDataObject {

    //在服务端注册的API信息
    public  String API_NAME = "mtop.gohigh.media.listMusic";
    /**接口的版本号*/
    public  String VERSION="1.0";
    /**是否需要ecode参数*/
    public  boolean NEED_ECODE=false;
    /**是否需要session参数，即鉴权参数*/
    public boolean NEED_SESSION = true;

    //接口参数
    public long pageNo = 0L;
    /**
     * pageNo and pageSize both default to 0, so a caller that sets neither sends zero for each;
     * nothing here stops a zero or negative page.
     */
    public long pageSize = 0L;
    /**
     * type also starts at 0 and is passed on as given.
     */
    public long type = 0L;
    /**客户端版本号*/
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

    public long getPageNo() {
        return pageNo;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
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
