package com.alibaba.aliweex.adapter.view;

/**
 * Item present that will display in Link panel<br/>
 * 
 */
public class LinkItem {
	/**
	 * Only getters are exposed for title and url.
	 */
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}


	public String getUrl() {
		return url;
	}

}
