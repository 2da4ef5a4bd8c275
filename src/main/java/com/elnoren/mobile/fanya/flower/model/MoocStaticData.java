/*
 * Plain holder that pairs a uid with its list of MoocStaticDataItem petal records; the list is
 * null until it is set.
 */
package com.elnoren.mobile.fanya.flower.model;

import java.util.List;

/**
 * 一个用户的花瓣记录
 */
public class MoocStaticData {
	private String uid;
	private List<MoocStaticDataItem> dataItems;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<MoocStaticDataItem> getDataItems() {
		return dataItems;
	}

	public void setDataItems(List<MoocStaticDataItem> dataItems) {
		this.dataItems = dataItems;
	}
}
