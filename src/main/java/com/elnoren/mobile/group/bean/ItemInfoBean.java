/*
 * Plain mutable holder for one item's type, title, count, rank, summary, order, flags, state, url
 * and remark. It has no constructor logic or validation. Unset int fields read as 0 and unset
 * strings as null. Each getter returns exactly what the matching setter last stored.
 */
package com.elnoren.mobile.group.bean;

public class ItemInfoBean {
	private int type;
	private String title;
	private int count;
	private int rank;
	private String summary;
	private int order;
	private int flags;
	private int state;
	private String url;
	private String remark;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
