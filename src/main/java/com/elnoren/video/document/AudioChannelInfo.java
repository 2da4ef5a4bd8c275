/*
 * Serializable audio channel passed as the "audioInfo" extra: the player shows its name and asks
 * for its stream address by dxid.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * 音频频道
 */
public class AudioChannelInfo implements Serializable {
	private String dxid;
	private String name;

	public String getDxid() {
		return dxid;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
