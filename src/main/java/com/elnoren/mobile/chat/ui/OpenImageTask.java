package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.util.MediaPathUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;

/**
 * Forwards an image message: the copy on the device is used when there is one, so the picture
 * need not be uploaded again, then the chat picker opens.
 */
class OpenImageTask extends AsyncTask<Void, Void, ChatMessageBody> {

    final ChattingActivity activity;
    final EMMessage message;

    OpenImageTask(ChattingActivity activity, EMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected ChatMessageBody doInBackground(Void... voids) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        if (TextUtils.isEmpty(local) || !new File(local).exists()) {
            String cached = MediaPathUtils.getLocalPath(body.getRemoteUrl());
            if (new File(cached).exists()) {
                body.setLocalUrl(cached);
            }
        }
        ChatMessageBody cmb = new ChatMessageBody();
        cmb.setType(EMMessage.Type.IMAGE);
        cmb.setMessageBody(body);
        return cmb;
    }

    @Override
    protected void onPostExecute(ChatMessageBody body) {
        if (!activity.isFinishing()) {
            activity.startMessageDetail(body);
        }
    }
}
