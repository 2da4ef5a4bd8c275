/*
 * Serializable video series passed as the "SeriesInfo" extra: the video player asks for the series
 * list by serid and plays its first item.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * 视频系列（订阅的视频频道）
 */
public class VideoSeriesInfo implements Serializable {
	private String serid;
	private String title;

	public String getSerid() {
		return serid;
	}

	public void setSerid(String serid) {
		this.serid = serid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
