/*
 * The four business parameters are set through setters only and have no getters. The api name,
 * version and flags are fixed defaults, with the session sent and ecode off.
 */
package com.taobao.tixel.magicwand.common.network.speechidentify;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Submits an uploaded audio resource for speech identification; the answer's data holds the taskId.
 */
public class SpeechIdentifyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.tspeditor.app.speech.identify.submit";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizLine;
    private String bizScene;
    /**
     * The client version is a long number, not a version string.
     */
    private long clientVer;
    private String resourceId;

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
