package com.elnoren.mobile.redpaper;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.live.LiveParams;

/**
 * What a red packet or a tip is tied to: the source type (stype), its id (sid) and display name,
 * with an optional second level (sid3, name3) for a reply under the source. Sent to the reward
 * server as Gson JSON and handed between screens as the "attachs" extra.
 */
public class RedPaperParam implements Parcelable {

    private String appid;
    private String name;
    private String discription;
    private String stype;
    private String sid;
    private String sid3;
    private String name3;
    private LiveParams liveInfo;

    public RedPaperParam() {
    }

    protected RedPaperParam(Parcel in) {
        appid = in.readString();
        name = in.readString();
        discription = in.readString();
        stype = in.readString();
        sid = in.readString();
        sid3 = in.readString();
        name3 = in.readString();
        liveInfo = in.readParcelable(LiveParams.class.getClassLoader());
    }

    public static final Creator<RedPaperParam> CREATOR = new RedPaperParamCreator();

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSid3(String sid3) {
        this.sid3 = sid3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public void setLiveInfo(LiveParams liveInfo) {
        this.liveInfo = liveInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
        dest.writeString(name);
        dest.writeString(discription);
        dest.writeString(stype);
        dest.writeString(sid);
        dest.writeString(sid3);
        dest.writeString(name3);
        dest.writeParcelable(liveInfo, flags);
    }
}
