/*
 * Registers a device for MdsBroadcastReceiver in the background. doInBackground stores the device
 * id in DisguiserConfig and calls receiver.requestDeviceRegister; onPostExecute hands the parsed
 * reply to onRegisterResult on the main thread. A reply of exactly "[]" counts as failure and
 * becomes null. On success the config is marked active and a CaptureInterceptor for the
 * application context is passed to c.a, unless the scan finds one already.
 */
package com.tmall.wireless.disguiser.main;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import anetwork.channel.d.c;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.fuzz.AppContextHolder;
import com.tmall.wireless.disguiser.interceptor2.CaptureInterceptor;

class RegisterTask extends AsyncTask<Void, Void, JSONObject> {
    final MdsBroadcastReceiver receiver;
    final String deviceId;
    final String userId;

    RegisterTask(MdsBroadcastReceiver receiver, String deviceId, String userId) {
        this.receiver = receiver;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    protected void onRegisterResult(JSONObject result) {
        Context applicationContext = AppContextHolder.getApplication().getApplicationContext();
        // A non-null result is the only success signal; its content is not inspected.
        if (result != null) {
            Toast.makeText(applicationContext, "注册成功", Toast.LENGTH_SHORT).show();
            DisguiserConfig.setActive(true);
            // Add the capture interceptor only once
            boolean exist = false;
            int size = c.getSize();

            for(int i = 0; i < size; ++i) {
                // Compares exact classes, so an instance of a CaptureInterceptor subclass does not
                // count as present.
                if (c.aN(i).getClass() == CaptureInterceptor.class) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                c.a(new CaptureInterceptor(applicationContext));
            }
        } else {
            Toast.makeText(applicationContext, "注册失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected JSONObject doInBackground(Void... args) {
        // Set before the request, so the id is stored even when registration fails.
        DisguiserConfig.setDeviceId(this.deviceId);
        String resp = receiver.requestDeviceRegister(this.userId, this.deviceId);
        // Any reply other than "[]" goes to JSON.parseObject, and this method does not catch a
        // parse exception.
        return "[]".equals(resp) ? null : JSON.parseObject(resp);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        this.onRegisterResult(result);
    }
}
