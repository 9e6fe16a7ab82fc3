/*
 * Request object for fetching one music file path by id and type. It names its API and version,
 * needs neither an ecode nor a session parameter, and keeps every field public and mutable behind
 * plain getters and setters.
 */
package com.taobao.taopai.material.manager.request.musicurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据iD获取音乐文件路径
 */
public class MusicUrlRequest implements IMTOPDataObject {


    //在服务端注册的API信息
    public  String API_NAME = "mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType";
    /**接口的版本号*/
    public  String VERSION="1.0";
    /**是否需要ecode参数*/
    public  boolean NEED_ECODE=false;
    /**是否需要session参数，即鉴权参数*/
    public boolean NEED_SESSION = false;

    //接口参数
    public String mid = null;
    /**
     * mid starts as null and type as 0, so unless mid is assigned the request carries no id;
     * neither value is checked here.
     */
    public long type = 0L;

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

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}
