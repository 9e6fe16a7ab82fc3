/*
 * MTOP request descriptor for the homepage banner query. It carries the API name, the version, and
 * flags for whether ecode and session are needed, each with a default value and a matching getter
 * and setter.
 */
package com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoSssPortalAppHomepagebannerGetRequest implements IMTOPDataObject
{
	/**
	 * The constructor sets nothing itself; the field initializers supply the defaults, and each
	 * setter replaces its value in place.
	 */
	public  MtopTaobaoSssPortalAppHomepagebannerGetRequest(){
	}
	// 接口名
	private String API_NAME = "mtop.taobao.sss.portal.app.homepagebanner.get";

	// 版本号
	private String VERSION = "1.0";

	// 是否需要ecode
	private boolean NEED_ECODE = true;

	// 是否需要session
	private boolean NEED_SESSION = true;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}


}
