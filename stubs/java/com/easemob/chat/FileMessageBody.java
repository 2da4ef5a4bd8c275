/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): a message that carries a file.
 * The sender uploads it to the IM server (remoteUrl); a receiver fetches it into localUrl and then
 * tells the download callback.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String fileName;
    String localUrl;
    String remoteUrl;
    EMCallBack downloadCallback;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }

    JSONObject toJson(String type) throws JSONException {
        return new JSONObject().put("type", type).put("fileName", fileName).put("localUrl", localUrl)
                .put("remoteUrl", remoteUrl);
    }
}
