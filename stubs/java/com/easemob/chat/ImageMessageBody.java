/* Stand-in for the Easemob IM SDK (the IM service cannot be had): a picture message's content. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    String thumbnailUrl;

    ImageMessageBody() {
    }

    public ImageMessageBody(File file) {
        super(file);
    }

    /** The server keeps one copy of a picture, so the thumbnail is the picture itself. */
    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : remoteUrl;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return toJson("img").put("thumbnailUrl", thumbnailUrl);
    }
}
