/*
 * Holds one chapter or section node of a course outline, linked to its parent through parentnodeid
 * and ordered by indexorder. Gson's SerializedName maps the JSON keys indexOrder and attachment
 * onto the fields indexorder and attachmentList.
 */
package com.elnoren.fanya.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 知识点（章节）。layer 1 为章，2 及以上为节。
 */
public class Knowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	@SerializedName("indexOrder")
	public int indexorder;
	public String parentnodeid;
	/** open：开放；""：关闭；time：定时开放；其它：任务点闭锁 */
	public String status;
	public int layer;
	public String label;
	public long begintime;
	public int jobcount;
	public int jobfinishcount;
	@SerializedName("attachment")
	public ArrayList<Attachment> attachmentList;

	/** 以下字段由客户端计算 */
	public int jobUnfinishedCount;
	public int clickcount;
	public int openlock;
	/**
	 * Starts at OPEN and keeps that value until a caller uses setShowStatus.
	 */
	private KnowledgeShowStatus showStatus = KnowledgeShowStatus.OPEN;

	/**
	 * Compares against the constant first, so a null status gives false instead of throwing.
	 */
	public boolean isOpen() {
		return "open".equals(status);
	}

	public KnowledgeShowStatus getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(KnowledgeShowStatus showStatus) {
		this.showStatus = showStatus;
	}
}
