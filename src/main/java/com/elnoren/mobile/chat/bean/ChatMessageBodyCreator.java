/*
 * Builds ChatMessageBody objects from a Parcel and allocates ChatMessageBody arrays; the two
 * Parcelable.Creator overrides simply delegate to parse and createArray.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ChatMessageBodyCreator implements Parcelable.Creator {
	@Override
	public ChatMessageBody createFromParcel(Parcel in) {
		return parse(in);
	}

	@Override
	public ChatMessageBody[] newArray(int size) {
		return createArray(size);
	}

	public ChatMessageBody parse(Parcel in) {
		return new ChatMessageBody(in);
	}

	public ChatMessageBody[] createArray(int size) {
		return new ChatMessageBody[size];
	}
}
