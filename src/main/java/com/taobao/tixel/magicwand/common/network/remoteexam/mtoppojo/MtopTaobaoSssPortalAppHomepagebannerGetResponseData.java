/*
 * Payload for the banner query, holding a list of BannerInfo results; the getter returns the same
 * list reference that was set.
 */
package com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoSssPortalAppHomepagebannerGetResponseData implements IMTOPDataObject{
		private List<BannerInfo> result;

	    public List<BannerInfo> getResult() {
	        return result;
	    }

	    public void setResult(List<BannerInfo> result) {
	        this.result = result;
	    }

}
