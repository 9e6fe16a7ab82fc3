/*
 * Maps the reply of the nick-change check onto the task's CheckResultCallback. Errors and system
 * errors report false; a success reports the response's success flag.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.h5.MtopCanChangeNickResponseData;

class NickModifiableCallback implements RpcRequestCallback {
   final NickModifiableTask task;

   NickModifiableCallback(NickModifiableTask task) {
      this.task = task;
   }

   public void onError(RpcResponse response) {
      this.task.callback.result(false);
   }

   public void onSuccess(RpcResponse response) {
      MtopCanChangeNickResponseData responseData = (MtopCanChangeNickResponseData)response;
      // A null success response leads to no result call, so in that case the callback never fires.
      if(responseData != null) {
         this.task.callback.result(responseData.success);
      }

   }

   public void onSystemError(RpcResponse response) {
      this.task.callback.result(false);
   }
}
