/*
 * Builds the reply-update URL from the host's reply id, user id and maximum width. It then starts
 * loader 4 with that URL and with callbacks carrying the multipart entity to send.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;

import com.elnoren.mobile.ApiUrls;

class ReplyListLoadRunnable implements Runnable {

    final ReplyEditor owner;

    final MultipartEntity entity;

    ReplyListLoadRunnable(ReplyEditor owner, MultipartEntity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public void run() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The reply and the user must already be set on the host, or these reads throw
        // NullPointerException.
        params.add(new BasicNameValuePair("replyId", "" + owner.host.reply.getId()));
        params.add(new BasicNameValuePair("uid", String.valueOf(owner.host.user.getId())));
        params.add(new BasicNameValuePair("maxW", "" + owner.host.maxWidth));

        String url = ApiUrls.noticeReplyUpdate(params);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Under LoaderManager rules, if loader 4 already exists, initLoader keeps it and only
        // swaps in the new callbacks, ignoring this bundle.
        owner.host.loaderManager.initLoader(4, bundle, owner.host.new ReplyUpdateLoaderCallbacks(entity));
    }
}
