/* Stand-in for the Easemob IM SDK (the IM service cannot be had): a file message's content. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    NormalFileMessageBody() {
    }

    public NormalFileMessageBody(File file) {
        super(file);
    }

    @Override
    JSONObject toJson() throws JSONException {
        return toJson("file");
    }
}
