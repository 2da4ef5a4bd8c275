package com.elnoren.mobile.chat;

/**
 * One entry of an attachment panel: its label string and its icon. The label's resource id also
 * serves as the entry's action key.
 */
public class AttachItem {

	private final int nameRes;
	private final int iconRes;

	public AttachItem(int nameRes, int iconRes) {
		this.nameRes = nameRes;
		this.iconRes = iconRes;
	}

	public int getNameRes() {
		return nameRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
