// Stand-in for outside code: the app update publishing SDK (no publish server in this build), written from its callers.
package com.alibaba.emas.publish.channel.ut;

/** One update-notice event with its dimensions. */
public class PublishUtRequest {
    public String dimProductIdValue;
    public String dimApplicationIdValue;
    public String dimBatchIdValue;
    public String dimBizValue;
    public String dimNoticeTypeValue;
    public String dimActionValue;
    public String dimSuccessValue;
    public String dimErrorMsgValue;

    @Override
    public String toString() {
        return "product=" + dimProductIdValue + " application=" + dimApplicationIdValue + " batch=" + dimBatchIdValue
                + " biz=" + dimBizValue + " notice=" + dimNoticeTypeValue + " action=" + dimActionValue
                + " success=" + dimSuccessValue + " error=" + dimErrorMsgValue;
    }
}
