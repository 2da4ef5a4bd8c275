/*
 * Builds a simple editor in code, with a title, a text field, a send button and a spinner. The
 * button stays enabled only while one field has non-blank text and no send is under way. Sending
 * is marked by the spinner's visibility, which refreshSubmit both sets and, from the text watcher,
 * reads back. submit checks that a group was given, marks the send and starts UploadTask on a new
 * thread; the answer arrives in UploadCallback under LOADER_UPLOAD. Success closes the hosting
 * activity with RESULT_OK and the topic as JSON; a failure shows a toast and re-enables the
 * button.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes a topic for a web page: a title and text, sent to the group ("group"); the topic made
 * goes back to the page as "NewTopicJson" in the "args" bundle.
 */
public class TopicEditorFragment extends Fragment {

    /**
     * Loader id of the upload; onLoadFinished destroys the loader under this same id.
     */
    static final int LOADER_UPLOAD = 65298;

    Group group;
    String flagInfo;
    EditText titleEdit;
    EditText contentEdit;
    Button submitButton;
    View loadingView;
    LoaderManager loaderManager;
    final Handler handler = new Handler();
    boolean focusInitialized;
    /**
     * Created once per fragment instance, so every submit from this editor sends the same value; a
     * new fragment gets a new one.
     */
    private final String uuid = UUID.randomUUID().toString();

    public static TopicEditorFragment newInstance(Bundle args) {
        TopicEditorFragment fragment = new TopicEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, group and flagInfo stay null, and submit then stops at the group
        // check with a toast.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        group = args.getParcelable("group");
        flagInfo = args.getString("flagInfo");
        loaderManager = getLoaderManager();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp in pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleEdit = new EditText(getActivity());
        titleEdit.setHint("标题");
        contentEdit = new EditText(getActivity());
        contentEdit.setHint("内容");
        contentEdit.setMinLines(5);
        submitButton = new Button(getActivity());
        submitButton.setText("发表");
        ProgressBar progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        loadingView = progress;
        root.addView(titleEdit);
        root.addView(contentEdit);
        root.addView(submitButton);
        root.addView(progress);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The spinner's visibility stands for a send in progress, so typing during an
                // upload keeps the button off.
                refreshSubmit(TopicEditorFragment.this, loadingView.getVisibility() == View.VISIBLE);
            }
        };
        titleEdit.addTextChangedListener(watcher);
        contentEdit.addTextChangedListener(watcher);
        contentEdit.setOnFocusChangeListener(new TopicFocusChangeListener(this));
        contentEdit.setOnClickListener(new ReplyClickListener(this));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Sets the starting state: both fields are empty, so the button starts disabled and the
        // spinner hidden.
        refreshSubmit(this, false);
        return root;
    }

    /** The send button is on while there is a title or text and nothing is being sent. */
    static void refreshSubmit(TopicEditorFragment fragment, boolean sending) {
        // Before onCreateView has built the views there is nothing to update.
        if (fragment.submitButton == null) {
            return;
        }
        // Text is trimmed, so whitespace alone does not count: a title of "  " with empty text
        // leaves the button off, while an empty title with text "a" turns it on.
        boolean hasText = fragment.titleEdit.getText().toString().trim().length() > 0
                || fragment.contentEdit.getText().toString().trim().length() > 0;
        fragment.submitButton.setEnabled(hasText && !sending);
        fragment.loadingView.setVisibility(sending ? View.VISIBLE : View.GONE);
    }

    static void showToast(TopicEditorFragment fragment, String text) {
        // Every message shown this way also ends the sending state, so the spinner hides and the
        // button comes back.
        refreshSubmit(fragment, false);
        ToastUtils.showText(fragment.getActivity(), text);
    }

    void submit() {
        // A missing group, or one with an empty id, stops here before any upload starts.
        if (group == null || StringUtils.isEmpty(group.getId())) {
            showToast(this, "未选择小组");
            return;
        }
        // Disables the button and shows the spinner before the thread starts, so a second tap
        // cannot start a second upload.
        refreshSubmit(this, true);
        new Thread(new UploadTask(this)).start();
    }

    /** The parts of the new topic: who, which group, and the retry-safe uuid. */
    List<NameValuePair> buildParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", ApiUrls.getUserId(getActivity())));
        params.add(new BasicNameValuePair("circleId", group.getId()));
        params.add(new BasicNameValuePair("bbsid", group.getBbsid()));
        params.add(new BasicNameValuePair("uuid", uuid));
        return params;
    }

    /** The text parts of the topic (title, content, the page's flag). */
    static void addImageParts(TopicEditorFragment fragment, MultipartEntity entity) throws UnsupportedEncodingException {
        Charset utf8 = Charset.forName("UTF-8");
        entity.addPart("title", new StringBody(fragment.titleEdit.getText().toString().trim(), utf8));
        entity.addPart("content", new StringBody(fragment.contentEdit.getText().toString().trim(), utf8));
        // The flag part is sent only when the page passed "flagInfo".
        if (fragment.flagInfo != null) {
            entity.addPart("flagInfo", new StringBody(fragment.flagInfo, utf8));
        }
    }

    /** Leaves the editor; with RESULT_OK the page gets the topic. */
    void handleBackPressed(int resultCode, Intent data) {
        // A detached fragment has no activity; then the result is dropped and nothing closes.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    /** The answer of the upload: the topic made goes back to the page. */
    class UploadCallback implements LoaderManager.LoaderCallbacks<TData<Topic>> {
        final MultipartEntity entity;

        UploadCallback(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<TData<Topic>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<Topic>(getActivity(), args, entity, Topic.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<Topic>> loader, TData<Topic> result) {
            // Drops the finished loader under LOADER_UPLOAD on every outcome, before the result is
            // used.
            loaderManager.destroyLoader(LOADER_UPLOAD);
            // Only result 1 with data counts as success; for example, result 1 with null data
            // still goes to the failure toast.
            if (result.getResult() == 1 && result.getData() != null) {
                Bundle args = new Bundle();
                // Gson turns the returned Topic into a JSON string, which the page reads as
                // "NewTopicJson".
                args.putString("NewTopicJson", new Gson().toJson(result.getData()));
                Intent data = new Intent();
                data.putExtra("args", args);
                handleBackPressed(Activity.RESULT_OK, data);
            } else {
                // Shows the server's error message when it has one, otherwise a fixed apology.
                showToast(TopicEditorFragment.this, StringUtils.isEmpty(result.getErrorMsg())
                        ? "抱歉，发表话题失败~~(>_<)~~，请稍后再试" : result.getErrorMsg());
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<Topic>> loader) {
        }
    }
}
