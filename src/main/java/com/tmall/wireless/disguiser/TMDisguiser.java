/*
 * Static entry points that build different sets of interceptors around an Application and pass
 * each new instance to c.a. Which set is built depends only on the overload called. openCapture
 * also turns capture on and checks the instances reachable through c.aN for one of exactly the
 * CaptureInterceptor class before adding another. It then returns the URL-encoded device id held
 * by DisguiserConfig.
 */
package com.tmall.wireless.disguiser;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import anetwork.channel.d.c;

import com.tmall.wireless.disguiser.interceptor2.CaptureInterceptor;
import com.tmall.wireless.disguiser.interceptor2.DetailMockInterceptor;
import com.tmall.wireless.disguiser.interceptor2.FuzzInterceptor;
import com.tmall.wireless.disguiser.interceptor2.MockInterceptor;
import com.tmall.wireless.disguiser.interceptor2.ReplayInterceptor;
import com.tmall.wireless.disguiser.main.DisguiserConfig;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Tmall Disguiser 入口类
 */
public class TMDisguiser implements Serializable {

    /**
     * Builds only a ReplayInterceptor from the application and device id and passes it to c.a.
     */
    public static void init(Application application,String deviceId){
        c.a(new ReplayInterceptor(application,deviceId));
    }

    public static void init(Application application, HashMap<String,Object> configuration){
        c.a(new DetailMockInterceptor(application) );
    }

    public static void init(Application application) {
        c.a(new MockInterceptor(application));    //Mock驱动的接口模拟
        c.a(new FuzzInterceptor(application));    //Fuzz驱动的接口模拟
        c.a(new DetailMockInterceptor(application) );      //详细Mock驱动的接口模拟

    }

    /**
     * 注册抓包及Mock拦截器，使TMDisguiser生效
     */
    public static void init(Application application, boolean isPrintNetworkLog) {
        Context context = application.getApplicationContext();

        // With false nothing is set up: no device id is stored and no interceptor is built.
        if (isPrintNetworkLog) {
            // Build.SERIAL becomes the device id that openCapture later encodes and returns.
            DisguiserConfig.setDeviceId(Build.SERIAL);
            c.a(new CaptureInterceptor(context));
            c.a(new MockInterceptor(context));
            Log.d("TMDisguiser", "Interceptor init success");
        }
    }


    //未注册抓包拦截器时注册，返回编码后的deviceId
    public static String openCapture(Application application){
        boolean interceptorInited=false;
        // The capture flag is turned on even when an interceptor already exists.
        DisguiserConfig.setCaptureEnabled(true);
        for(int i=0;i<c.getSize();i++){
            // Exact class comparison: a subclass of CaptureInterceptor does not count, so its
            // presence still leads to a new instance being added.
            if(c.aN(i).getClass()==CaptureInterceptor.class){
                interceptorInited=true;
                break;
            }
        }
        if(!interceptorInited){
            c.a(new CaptureInterceptor(application));
        }
        // The one-argument URLEncoder.encode uses the platform default charset; for example, a
        // space in the id becomes a plus sign.
        return URLEncoder.encode(DisguiserConfig.getDeviceId());
    }



}
