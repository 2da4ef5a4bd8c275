/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the content of a message. It
 * travels to the IM server, and through Parcels, as JSON.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody implements Parcelable {

    public static final Creator<MessageBody> CREATOR = new Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel in) {
            try {
                return fromJson(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };

    abstract JSONObject toJson() throws JSONException;

    static MessageBody fromJson(JSONObject json) throws JSONException {
        String type = json.getString("type");
        if ("txt".equals(type)) {
            return new TextMessageBody(json.getString("msg"));
        } else if ("cmd".equals(type)) {
            return new CmdMessageBody(json.getString("action"));
        }
        FileMessageBody body;
        if ("img".equals(type)) {
            ImageMessageBody image = new ImageMessageBody();
            image.thumbnailUrl = json.optString("thumbnailUrl", null);
            body = image;
        } else if ("audio".equals(type)) {
            VoiceMessageBody voice = new VoiceMessageBody();
            voice.length = json.optInt("length");
            body = voice;
        } else {
            body = new NormalFileMessageBody();
        }
        body.fileName = json.optString("fileName", null);
        body.localUrl = json.optString("localUrl", null);
        body.remoteUrl = json.optString("remoteUrl", null);
        return body;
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
    }
}
