/*
 * Bundles the current user's group, operation and reply rights so they can travel between Android
 * components as one Parcelable. Each part is written and read as a nested Parcelable.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current user's rights in a group and on its topics and replies.
 */
public class UserAuth implements Parcelable {

    private GroupAuth groupAuth;
    private OperationAuth operationAuth;
    private ReplyAuth replyAuth;

    public UserAuth() {
    }

    /**
     * Reads the three parts in the same order writeToParcel writes them. Changing one order
     * without the other mixes up the fields.
     */
    protected UserAuth(Parcel in) {
        // Each part is read with its own class's loader, and a part written as null comes back as
        // null.
        groupAuth = in.readParcelable(GroupAuth.class.getClassLoader());
        operationAuth = in.readParcelable(OperationAuth.class.getClassLoader());
        replyAuth = in.readParcelable(ReplyAuth.class.getClassLoader());
    }

    public GroupAuth getGroupAuth() {
        return groupAuth;
    }

    public void setGroupAuth(GroupAuth groupAuth) {
        this.groupAuth = groupAuth;
    }

    public OperationAuth getOperationAuth() {
        return operationAuth;
    }

    public void setOperationAuth(OperationAuth operationAuth) {
        this.operationAuth = operationAuth;
    }

    public ReplyAuth getReplyAuth() {
        return replyAuth;
    }

    public void setReplyAuth(ReplyAuth replyAuth) {
        this.replyAuth = replyAuth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupAuth, flags);
        dest.writeParcelable(operationAuth, flags);
        dest.writeParcelable(replyAuth, flags);
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild a UserAuth from a Parcel.
     */
    public static final Parcelable.Creator<UserAuth> CREATOR = new UserAuthCreator();
}
