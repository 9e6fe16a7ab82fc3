/*
 * Builds the homepage banner request without session or ecode and starts it through
 * RemoteBusiness, passing the parsed response to the caller's listener.
 */
package com.taobao.tixel.magicwand.common.network.remoteexam;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.common.env.EnvConfig;
import com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo.MtopTaobaoSssPortalAppHomepagebannerGetRequest;
import com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo.MtopTaobaoSssPortalAppHomepagebannerGetResponse;

public class AppHomepageBannerRemoteBusiness {
    public static void queryAppHomepageBanner(IRemoteBaseListener remoteBaseListener){
        final MtopTaobaoSssPortalAppHomepagebannerGetRequest request = new MtopTaobaoSssPortalAppHomepagebannerGetRequest();

        // Both flags are set explicitly here instead of relying on the request object's defaults.
        request.setNEED_SESSION(false);
        request.setNEED_ECODE(false);
        // The ttid comes from EnvConfig. startRequest comes last, after the listener is
        // registered, and takes the response class to parse into.
        RemoteBusiness.build(request, EnvConfig.EnvProperties().getTtid()).registeListener(remoteBaseListener).showLoginUI(true)
                .startRequest(MtopTaobaoSssPortalAppHomepagebannerGetResponse.class);
    }
}
