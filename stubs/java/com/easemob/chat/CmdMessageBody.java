/* Stand-in for the Easemob IM SDK (the IM service cannot be had): a command message's action, handed to listeners and never shown. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "cmd").put("action", action);
    }
}
