/*
 * Carries one server answer holding a list of groups, with a result code and message, and moves it
 * between Android components through a Parcel. The Parcel constructor reads the fields in the
 * order writeToParcel writes them: result, msg, then the typed group list.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * A list of groups as one page of an answer.
 */
public class GroupListBean implements Parcelable {

    private int result;
    private String msg;
    private ArrayList<Group> data;

    public GroupListBean() {
    }

    /**
     * Reading in any other order than writeToParcel would put values in the wrong fields. A null
     * list written by writeTypedList comes back as null, not as an empty list.
     */
    protected GroupListBean(Parcel in) {
        result = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(Group.CREATOR);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Group> getData() {
        return data;
    }

    public void setData(ArrayList<Group> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(msg);
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<GroupListBean> CREATOR = new GroupListBeanCreator();
}
