/*
 * Plain record of one quiz placed in a video at startTime.
 */
package com.elnoren.fanya.common.model;

/**
 * 视频中的测验题
 */
public class VideoTest {
	public String resourceId;
	public String description;
	public String questionType;
	public int startTime;
}
