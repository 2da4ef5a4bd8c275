/*
 * Serializable record of five strings. The fixed serialVersionUID keeps stored copies readable
 * across compatible field changes.
 */
package com.elnoren.fanya.common.model;

import java.io.Serializable;

/**
 * 章节附件（视频）
 */
public class Attachment implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public String objectid;
	public String extension;
	public String name;
}
