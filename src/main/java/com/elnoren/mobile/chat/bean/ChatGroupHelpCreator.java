/*
 * Builds ChatGroupHelp objects from a Parcel and allocates ChatGroupHelp arrays; the two
 * Parcelable.Creator overrides simply delegate to parse and createArray.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatGroupHelpCreator implements Parcelable.Creator {
	@Override
	public ChatGroupHelp createFromParcel(Parcel in) {
		return parse(in);
	}

	@Override
	public ChatGroupHelp[] newArray(int size) {
		return createArray(size);
	}

	public ChatGroupHelp parse(Parcel in) {
		return new ChatGroupHelp(in);
	}

	public ChatGroupHelp[] createArray(int size) {
		return new ChatGroupHelp[size];
	}
}
