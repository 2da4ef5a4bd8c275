/*
 * Wraps the new text as a UTF-8 "content" part of a multipart body and posts a
 * ReplyListLoadRunnable with it. ReplyUpdateLoaderCallbacks holds the same body and builds a
 * DepDataLoader with it for the loader it later destroys as id 4. A result of 1 with data is
 * passed to the Listener as the edited reply; any other result posts ReplyEditFailRunnable on the
 * same handler.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Sends the new text of a notice comment to the server. While it is sent the hint view shows
 * and send is disabled; a failure hides the hint and enables send again. The runnables reach the
 * editor's views and loader through host, the editor itself.
 */
class ReplyEditor {

    final ReplyEditor host = this;
    final Context context;
    final View hintView;
    final View sendButton;
    final TopicReply reply;
    final UserInfo user;
    final int maxWidth;
    final LoaderManager loaderManager;
    /**
     * new Handler() binds to the looper of the creating thread, so the posted runnables run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final Listener listener;

    ReplyEditor(Context context, View hintView, View sendButton, TopicReply reply, UserInfo user, int maxWidth,
                LoaderManager loaderManager, Listener listener) {
        this.context = context;
        this.hintView = hintView;
        this.sendButton = sendButton;
        this.reply = reply;
        this.user = user;
        this.maxWidth = maxWidth;
        this.loaderManager = loaderManager;
        this.listener = listener;
    }

    void submit(String content) {
        hintView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any loader still held under id 4 from an earlier send is dropped first, so it cannot
        // hand back its old result for this body.
        loaderManager.destroyLoader(4);
        handler.post(new ReplyListLoadRunnable(this, entity));
    }

    final class ReplyUpdateLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<TopicReply>> {
        /**
         * The body is captured here because a loader Bundle carries only the args; onCreateLoader
         * passes both to DepDataLoader.
         */
        final MultipartEntity entity;

        ReplyUpdateLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<TData<TopicReply>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<TopicReply>(context, args, entity, TopicReply.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicReply>> loader, TData<TopicReply> result) {
            // Freed on every result so the next send starts with no loader under id 4.
            loaderManager.destroyLoader(4);
            // Success needs result 1 and non-null data; a 1 without data also takes the fail path.
            if (result.getResult() == 1 && result.getData() != null) {
                hintView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                listener.onReplyEdited(result.getData());
            } else {
                handler.post(new ReplyEditFailRunnable(ReplyEditor.this));
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicReply>> loader) {
        }
    }

    interface Listener {
        void onReplyEdited(TopicReply reply);
    }
}
