/*
 * Holds a record's type together with one key and one value as plain mutable strings, with no
 * checks on what is set.
 */
package com.alibaba.analytics.core.model;

public class RecordMeta {
	private String mType;
	private String dataKey;
	private String dataValue;

	
	public String getType() {
		return mType;
	}
	
	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}
	
	public void setType(String type) {
		mType = type;
	}

	public String getDataKey() {
		return dataKey;
	}

	public String getDataValue() {
		return dataValue;
	}
}
