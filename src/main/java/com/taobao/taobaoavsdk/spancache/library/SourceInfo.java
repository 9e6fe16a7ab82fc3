/*
 * Holds a source URL and its length, where length stays Integer.MIN_VALUE until setLength is
 * called.
 */
package com.taobao.taobaoavsdk.spancache.library;

public class SourceInfo {
	protected String url;
	protected int length = Integer.MIN_VALUE;
	
	public String getUrl(){
		return url;
	}
	
	public int getLength() {
		return length;
	}
	
	public void setLength(int len){
		length = len;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
}
