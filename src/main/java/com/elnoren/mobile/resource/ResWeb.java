/*
 * Carries a web page resource between Android components as a Parcelable: its title, URL, logo,
 * toolbar type, source fields and a SourceConfig. SourceConfig is not written field by field but
 * as one Gson JSON string, so it only needs to be something Gson can turn to and from JSON.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.SourceConfig;
import com.google.gson.Gson;

/**
 * A web page kept as a resource (cataid 100000015), with the settings of the source it came from.
 */
public class ResWeb implements Parcelable {

    private String resTitle;
    private String resUrl;
    private String resLogo;
    private int toolbarType;
    private String _source_;
    private String resUid;
    private SourceConfig sourceConfig;

    public ResWeb() {
    }

    protected ResWeb(Parcel in) {
        resTitle = in.readString();
        resUrl = in.readString();
        resLogo = in.readString();
        toolbarType = in.readInt();
        _source_ = in.readString();
        resUid = in.readString();
        // A null config was written as a null string, which reads back as null and leaves
        // sourceConfig null instead of passing null to Gson.
        String config = in.readString();
        // The config comes back as a new object built by Gson, not the instance that was written;
        // fields Gson skips, such as transient ones, are lost on the trip.
        sourceConfig = config == null ? null : new Gson().fromJson(config, SourceConfig.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resTitle);
        dest.writeString(resUrl);
        dest.writeString(resLogo);
        dest.writeInt(toolbarType);
        dest.writeString(_source_);
        dest.writeString(resUid);
        // Written seventh, after resUid, where the constructor reads it; toolbarType is the only
        // int and sits fourth in both lists.
        dest.writeString(sourceConfig == null ? null : new Gson().toJson(sourceConfig));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResWeb> CREATOR = new ResWebCreator();

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getResLogo() {
        return resLogo;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public int getToolbarType() {
        return toolbarType;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public String get_source_() {
        return _source_;
    }

    public void set_source_(String _source_) {
        this._source_ = _source_;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public String getResUid() {
        return resUid;
    }

    public void setResUid(String resUid) {
        this.resUid = resUid;
    }
}
