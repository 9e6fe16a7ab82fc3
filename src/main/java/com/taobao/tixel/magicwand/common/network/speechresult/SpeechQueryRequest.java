package com.taobao.tixel.magicwand.common.network.speechresult;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the result of a speech identification task; the answer's data holds its status (201/202 while running, 200 done) and the sentences.
 */
public class SpeechQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.tspeditor.app.speech.identify.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizLine;
    private String bizScene;
    private long clientVer;
    private String taskId;

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
