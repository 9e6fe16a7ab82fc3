/*
 * Sends the outcome of an update action to the EMAS publish service as a monitoring request, but
 * only when that service class can be loaded.
 */
package com.taobao.update.apk.publish;

import com.alibaba.emas.publish.EmasPublishService;
import com.alibaba.emas.publish.channel.ut.PublishUtRequest;
import com.taobao.update.apk.ApkUpdateContext;

public class EmasPublishReporter {

    /**
     * Null until the first availability check, then fixed at true or false for this instance.
     */
    private Boolean emasAvailable = null;

    /**
     * Numeric IDs become strings by concatenation, while business and notice type are fixed to
     * main and POPUP. Exceptions, such as from a null context, are printed and not propagated.
     */
    public void commitResult(ApkUpdateContext apkUpdateContext, String action, Boolean isSuccess, String errorMsg){
        try {
            if (isEmasAvailable()) {
                PublishUtRequest request = new PublishUtRequest();
                request.dimProductIdValue = apkUpdateContext.mainUpdateData.productId+"";
                request.dimApplicationIdValue = apkUpdateContext.mainUpdateData.applicationId+"";
                request.dimBatchIdValue = apkUpdateContext.mainUpdateData.batchId+"";
                request.dimBizValue = "main";
                request.dimNoticeTypeValue = "POPUP";
                request.dimActionValue = action;
                request.dimSuccessValue = isSuccess + "";
                request.dimErrorMsgValue = errorMsg;
                EmasPublishService.getInstance().commitAppmonitor(request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isEmasAvailable() {
        if (emasAvailable == null) {
            try {
                // Throwable is caught because a missing class surfaces as an Error such as
                // NoClassDefFoundError.
                Class.forName(EmasPublishService.class.getName());
                emasAvailable = true;
            } catch (Throwable e) {
                emasAvailable = false;
            }
        }
        return emasAvailable;
    }
}
