/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): one chat message. Its id is made
 * by the sender and kept by every receiver, so a later command (a revoke) can name it. It travels
 * to the IM server, and through Parcels, as JSON.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * This stub's Type has no VIDEO or LOCATION, both of which the SDK's enum also lists.
     */
    public enum Type {
        TXT, IMAGE, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            try {
                EMMessage message = fromJson(new JSONObject(in.readString()));
                message.direct = Direct.valueOf(in.readString());
                message.status = Status.valueOf(in.readString());
                message.isAcked = in.readInt() == 1;
                message.listened = in.readInt() == 1;
                return message;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    public Direct direct;
    public Status status = Status.CREATE;
    public boolean isAcked;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    private JSONObject attributes = new JSONObject();
    boolean listened;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the signed-in user; setReceipt names whom it goes to. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    /** The conversation the message belongs to: the group, or the other person. */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setAttribute(String name, String value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String name) throws EaseMobException {
        if (!attributes.has(name)) {
            throw new EaseMobException(-1, "no attribute " + name);
        }
        return attributes.optString(name);
    }

    public String getStringAttribute(String name, String fallback) {
        return attributes.has(name) ? attributes.optString(name) : fallback;
    }

    public int getIntAttribute(String name) throws EaseMobException {
        try {
            return attributes.getInt(name);
        } catch (JSONException e) {
            throw new EaseMobException(-1, "no int attribute " + name);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId).put("type", type.name()).put("chatType", chatType.name()).put("from", from)
                .put("to", to).put("msgTime", msgTime).put("ext", attributes);
        if (body != null) {
            json.put("body", body.toJson());
        }
        return json;
    }

    /** A message as the IM server or a Parcel hands it back; direct and status are for the caller to set. */
    static EMMessage fromJson(JSONObject json) throws JSONException {
        EMMessage message = new EMMessage(Type.valueOf(json.getString("type")), Direct.RECEIVE);
        message.msgId = json.getString("msgId");
        message.chatType = ChatType.valueOf(json.getString("chatType"));
        message.from = json.optString("from", null);
        message.to = json.optString("to", null);
        message.msgTime = json.optLong("msgTime");
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            message.attributes = ext;
        }
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            message.body = MessageBody.fromJson(body);
        }
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeInt(isAcked ? 1 : 0);
        dest.writeInt(listened ? 1 : 0);
    }
}
