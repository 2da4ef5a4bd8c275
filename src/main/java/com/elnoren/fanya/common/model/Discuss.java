/*
 * Discussion record. replyList is transient, so JsonModelParser neither fills it nor lists it in
 * fields.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

/**
 * 讨论
 */
public class Discuss {
	public String id;
	public String title;
	public String content;
	public String creatorname;
	public long createtime;
	public transient ArrayList<DiscussReply> replyList;
}
