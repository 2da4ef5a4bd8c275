/*
 * Parcelable holder of an e-mail forward's subject, body text and recipient addresses. The Parcel
 * constructor reads subject, content and the address array in the same order writeToParcel writes
 * them, so adding a field means changing both places in step.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Subject, text and receivers of a forward by e-mail.
 */
public class ForwardEmail implements Parcelable {

    private String subject;
    private String content;
    private String[] addressRecievers;

    public ForwardEmail() {
    }

    protected ForwardEmail(Parcel in) {
        this.subject = in.readString();
        this.content = in.readString();
        // createStringArray gives null when a null array was written, so addressRecievers can be
        // null after unparceling and callers must check it.
        this.addressRecievers = in.createStringArray();
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getAddressRecievers() {
        return addressRecievers;
    }

    public void setAddressRecievers(String[] addressRecievers) {
        this.addressRecievers = addressRecievers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeStringArray(this.addressRecievers);
    }

    public static final Creator<ForwardEmail> CREATOR = new ForwardEmailCreator();
}
