/*
 * Holds one red packet receipt: packetId, createId, receiveId, receiveName and an int receiveOver.
 * It moves between Android components as a Parcelable, with writeToParcel and the protected Parcel
 * constructor sharing one fixed field order.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包详细领取情况
 */
public class PacketReceiveInfo implements Parcelable {
    private String packetId;    //红包id
    private String createId;
    private String receiveId;
    private String receiveName;

    private int receiveOver;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public int getReceiveOver() {
        return receiveOver;
    }

    public void setReceiveOver(int receiveOver) {
        this.receiveOver = receiveOver;
    }

    /**
     * Parcel rebuilds instances through this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<PacketReceiveInfo> CREATOR = new PacketReceiveInfoCreator();

    /**
     * Leaves the four strings null and receiveOver 0 until the setters fill them.
     */
    public PacketReceiveInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings, then the int; the Parcel constructor reads in this same order, so a field
        // added here must be added there at the same position.
        dest.writeString(this.packetId);
        dest.writeString(this.createId);
        dest.writeString(this.receiveId);
        dest.writeString(this.receiveName);
        dest.writeInt(this.receiveOver);
    }

    /**
     * Mirrors the write order; null strings that were written come back as null.
     */
    protected PacketReceiveInfo(Parcel in) {
        this.packetId = in.readString();
        this.createId = in.readString();
        this.receiveId = in.readString();
        this.receiveName = in.readString();
        this.receiveOver = in.readInt();
    }

}
