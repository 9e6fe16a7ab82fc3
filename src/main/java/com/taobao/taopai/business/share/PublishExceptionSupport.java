/*
 * Turns a publish failure into the string resource shown to the user. Failures judged
 * network-related get the network message, and every other failure, including null, gets the
 * generic one.
 */
package com.taobao.taopai.business.share;

import androidx.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataServiceException;

public class PublishExceptionSupport {
    @StringRes
    public static int getExceptionMessage(Throwable err){
        if(isNetworkError(err)){
            return R.string.taopai_publish_error_network;
        } else {
            return R.string.taopai_publish_error;
        }
    }

    private static boolean isNetworkError(Throwable err){
        if(err instanceof UploaderTaskException){
            final UploaderTaskException uploaderTaskException=(UploaderTaskException)err;
            // An upload failure counts as network-related only when code "100" and subcode "0"
            // both match. Any other pair falls through to the generic message.
            if(uploaderTaskException.error!=null&&"100".equals(uploaderTaskException.error.code)&&"0".equals(uploaderTaskException.error.subcode)){
                return true;
            }
        } else if(err instanceof DataServiceException){
            final DataServiceException dataServiceException=(DataServiceException)err;
            // A data-service failure leaves the judgement to its own error object.
            if(dataServiceException.error!=null&&dataServiceException.error.isNetworkError()){
                return true;
            }
        }
        return false;
    }
}
