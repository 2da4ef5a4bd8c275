/*
 * Builds RedPacketCfg objects from a Parcel and allocates RedPacketCfg arrays; the two
 * Parcelable.Creator overrides simply delegate to parse and createArray.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RedPacketCfgCreator implements Parcelable.Creator {
	@Override
	public RedPacketCfg createFromParcel(Parcel in) {
		return parse(in);
	}

	@Override
	public RedPacketCfg[] newArray(int size) {
		return createArray(size);
	}

	public RedPacketCfg parse(Parcel in) {
		return new RedPacketCfg(in);
	}
	
	public RedPacketCfg[] createArray(int size) {
		return new RedPacketCfg[size];
	}
	
}
