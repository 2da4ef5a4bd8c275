/*
 * Holds three pull-stream addresses (flv, rtmp and source) and makes them Parcelable so they can
 * pass between Android components. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them, so the two must change together.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

public class PullLinks implements Parcelable {
    private String flvPullUrl;    // flv拉流地址
    private String rtmpPullUrl;   // rtmp拉流地址
    private String originalPullUrl;  //源播放地址

    protected PullLinks(Parcel in) {
        flvPullUrl = in.readString();
        rtmpPullUrl = in.readString();
        originalPullUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flvPullUrl);
        dest.writeString(rtmpPullUrl);
        dest.writeString(originalPullUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
     * delegates to the protected parcel constructor.
     */
    public static final Creator<PullLinks> CREATOR = new Creator<PullLinks>() {
        @Override
        public PullLinks createFromParcel(Parcel in) {
            return new PullLinks(in);
        }

        @Override
        public PullLinks[] newArray(int size) {
            return new PullLinks[size];
        }
    };

    public String getFlvPullUrl() {
        return flvPullUrl;
    }

    public void setFlvPullUrl(String flvPullUrl) {
        this.flvPullUrl = flvPullUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getOriginalPullUrl() {
        return originalPullUrl;
    }

    public void setOriginalPullUrl(String originalPullUrl) {
        this.originalPullUrl = originalPullUrl;
    }

    /**
     * The no-argument constructor leaves all three addresses null until the setters fill them.
     */
    public PullLinks() {
    }

}
