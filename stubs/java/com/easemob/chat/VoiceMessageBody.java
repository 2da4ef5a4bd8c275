/* Stand-in for the Easemob IM SDK (the IM service cannot be had): a voice message's content, with its length in seconds. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    int length;

    VoiceMessageBody() {
    }

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return toJson("audio").put("length", length);
    }
}
