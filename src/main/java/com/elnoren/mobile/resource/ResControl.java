/*
 * A resource's access settings as a Parcelable: account key, availability, catalogue name and id,
 * login id, login URL, a need-login flag, extra config and a usable string. equals and hashCode
 * cover all nine fields, so instances compare by content. The parcel form writes the same nine
 * values in declaration order, and the Parcel constructor reads them back in that order.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class ResControl implements Parcelable {

    private String accountKey;
    private int available;
    private String cataName;
    private String cataid;
    private int loginId;
    private String loginUrl;
    private int needLogin;
    private String otherConfig;
    /**
     * usable is a String and available is an int. They are separate fields, and both take part in
     * equality and the hash.
     */
    private String usable;

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setCataName(String cataName) {
        this.cataName = cataName;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public int getAvailable() {
        return available;
    }

    public String getCataName() {
        return cataName;
    }

    public String getCataid() {
        return cataid;
    }

    public int getLoginId() {
        return loginId;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public String getUsable() {
        return usable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field by field; a mismatch shifts every
        // later read.
        dest.writeString(this.accountKey);
        dest.writeInt(this.available);
        dest.writeString(this.cataName);
        dest.writeString(this.cataid);
        dest.writeInt(this.loginId);
        dest.writeString(this.loginUrl);
        dest.writeInt(this.needLogin);
        dest.writeString(this.otherConfig);
        dest.writeString(this.usable);
    }

    public ResControl() {
    }

    protected ResControl(Parcel in) {
        this.accountKey = in.readString();
        this.available = in.readInt();
        this.cataName = in.readString();
        this.cataid = in.readString();
        this.loginId = in.readInt();
        this.loginUrl = in.readString();
        this.needLogin = in.readInt();
        this.otherConfig = in.readString();
        this.usable = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // ResControl.
        if (o == null || getClass() != o.getClass()) return false;

        ResControl that = (ResControl) o;

        // The int fields are compared first. Each string pair is then compared null-safely: both
        // null match, while one null does not.
        if (available != that.available) return false;
        if (loginId != that.loginId) return false;
        if (needLogin != that.needLogin) return false;
        if (accountKey != null ? !accountKey.equals(that.accountKey) : that.accountKey != null)
            return false;
        if (cataName != null ? !cataName.equals(that.cataName) : that.cataName != null)
            return false;
        if (cataid != null ? !cataid.equals(that.cataid) : that.cataid != null) return false;
        if (loginUrl != null ? !loginUrl.equals(that.loginUrl) : that.loginUrl != null)
            return false;
        if (otherConfig != null ? !otherConfig.equals(that.otherConfig) : that.otherConfig != null)
            return false;
        return !(usable != null ? !usable.equals(that.usable) : that.usable != null);

    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over all nine fields, where a null string adds 0 and int arithmetic
        // wraps on overflow. Example: with all strings null, available 1, and loginId and
        // needLogin 0, the running value goes 1, 31, 961, 29791, 923521, 28629151, 887503681, then
        // 27512614111, which wraps to 1742810335.
        int result = accountKey != null ? accountKey.hashCode() : 0;
        result = 31 * result + available;
        result = 31 * result + (cataName != null ? cataName.hashCode() : 0);
        result = 31 * result + (cataid != null ? cataid.hashCode() : 0);
        result = 31 * result + loginId;
        result = 31 * result + (loginUrl != null ? loginUrl.hashCode() : 0);
        result = 31 * result + needLogin;
        result = 31 * result + (otherConfig != null ? otherConfig.hashCode() : 0);
        result = 31 * result + (usable != null ? usable.hashCode() : 0);
        return result;
    }

    public static final Creator<ResControl> CREATOR = new ResControlCreator();
}
