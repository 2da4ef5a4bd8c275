/*
 * Describes a tip attached to a chat message and uses isShowTip to decide, from status and a list
 * of user ids, whether the user signed in to the chat SDK should see it. The fields are parceled
 * in a fixed order, with id last on both sides.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;

public class ChatMessageTip implements Parcelable{

    /**
     * A value for the type field; the visibility check never reads type.
     */
    public static final int TYPE_RED_PACKET = 1;

    private int status;
    /**
     * Read only when status is 2, to check whether the current chat user is listed.
     */
    private ArrayList<String> listUid;
//    自定义id
    private String id;
    private String msg;
    private int type;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<String> getListUid() {
        return listUid;
    }

    public void setListUid(ArrayList<String> listUid) {
        this.listUid = listUid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ChatMessageTip() {
    }

    // status 1 keeps the given value, 0 always shows, 2 shows only to listed users
    public boolean isShowTip(boolean isShow) {
        // The caller's value becomes the result only for status 1; every other status overrides
        // it. Example: status 2 with listUid [u1, u2] and current chat user u2 gives true whatever
        // isShow was, while status 2 with a null list, or status 3, gives false.
        boolean showTip = isShow;
        if (status != 1) {
            if (status == 0) {
                showTip = true;
            } else if (status == 2 && listUid != null) {
                // The result depends on which user the chat SDK reports as logged in at call time.
                String userId = EMChatManager.getInstance().getCurrentUser();
                boolean isContain = false;
                for (String uid : listUid) {
                    if (userId.equals(uid)) {
                        isContain = true;
                        break;
                    }
                }
                showTip = isContain;
            } else {
                showTip = false;
            }
        }
        return showTip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; writeStringList with createStringArrayList
        // brings a null list back as null.
        dest.writeInt(this.status);
        dest.writeStringList(this.listUid);
        dest.writeString(this.msg);
        dest.writeInt(this.type);
        dest.writeString(this.id);
    }

    protected ChatMessageTip(Parcel in) {
        this.status = in.readInt();
        this.listUid = in.createStringArrayList();
        this.msg = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
    }

    public static final Creator<ChatMessageTip> CREATOR = new ChatMessageTipCreator();
}
