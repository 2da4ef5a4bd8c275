/*
 * Plain holder for a class session's chat id, times and status codes.
 */
package com.elnoren.fanya.common.model;

/**
 * 班级课堂（聊天）状态
 */
public class LessonStatus {
	/** 1：成功 */
	public int result;
	/** 0：课堂进行中 */
	public int status;
	public String chatId;
	public String ctId;
	public String uid;
	public String startTime;
	public String endTime;
}
