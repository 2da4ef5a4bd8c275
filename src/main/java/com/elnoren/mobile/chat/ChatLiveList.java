/*
 * Wraps a list of ChatLiveInfo entries plus a separately stored size count, and parcels both with
 * the list first.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChatLiveList implements Parcelable {
    private ArrayList<ChatLiveInfo> liveList;

    /**
     * Set independently of liveList; nothing here keeps it equal to the list's length.
     */
    private int size;

    public ArrayList<ChatLiveInfo> getLiveList() {
        return liveList;
    }

    public void setLiveList(ArrayList<ChatLiveInfo> liveList) {
        this.liveList = liveList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as length -1, and createTypedArrayList then returns
        // null, so a null list comes back as null rather than empty.
        dest.writeTypedList(this.liveList);
        dest.writeInt(this.size);
    }

    public ChatLiveList() {
    }

    protected ChatLiveList(Parcel in) {
        this.liveList = in.createTypedArrayList(ChatLiveInfo.CREATOR);
        this.size = in.readInt();
    }

    public static final Creator<ChatLiveList> CREATOR = new ChatLiveListCreator();
}
