/*
 * Reply record. getFields gives id,content,creatorname,createtime.
 */
package com.elnoren.fanya.common.model;

/**
 * 讨论的回复
 */
public class DiscussReply {
	public String id;
	public String content;
	public String creatorname;
	public long createtime;
}
