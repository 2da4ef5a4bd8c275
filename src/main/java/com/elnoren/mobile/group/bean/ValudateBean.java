/*
 * Wraps one server answer whose payload is a list of CommentValudateBean entries, together with a
 * result code and a message, and carries it through a Parcel. The fields go out and come back in
 * the order result, msg, data.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A page of validation messages as the server answers it.
 */
public class ValudateBean implements Parcelable {

    private int result;
    private String msg;
    private List<CommentValudateBean> data;

    public ValudateBean() {
    }

    /**
     * The list is rebuilt with CommentValudateBean.CREATOR, so each entry must have been written
     * by writeTypedList through its own writeToParcel.
     */
    protected ValudateBean(Parcel in) {
        result = in.readInt();
        msg = in.readString();
        data = in.createTypedArrayList(CommentValudateBean.CREATOR);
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

    public List<CommentValudateBean> getData() {
        return data;
    }

    public void setData(List<CommentValudateBean> data) {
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

    public static final Parcelable.Creator<ValudateBean> CREATOR = new ValudateBeanCreator();
}
