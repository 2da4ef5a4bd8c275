/*
 * Rebuilds AttRedPacket from a parcel through its protected constructor and allocates typed arrays
 * of the requested size.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

final class AttRedPacketCreator implements Parcelable.Creator<AttRedPacket> {
	@Override
	public AttRedPacket createFromParcel(Parcel source) {
		return new AttRedPacket(source);
	}

	@Override
	public AttRedPacket[] newArray(int size) {
		return new AttRedPacket[size];
	}
}
