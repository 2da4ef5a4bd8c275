/*
 * Editor screen that turns its title, text and attachments into one new topic per selected group.
 * onCreate reads the forward parameters and groups from the intent, then registers itself as the
 * send listener. onSend builds one form per group, all sharing the same text, attachments and
 * source JSON, and hands them to ForwardSendTask. Notes, personal items, Q&A and sign-in can be
 * attached; red packets are refused with a toast.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Forwards into groups: the editor's title, text and attachments become a new topic in each
 * group chosen ("selectedGroups"), with the forwarded item as the topic's source.
 */
public class ForwardToGroupEditorActivity extends ForwardEditorActivity implements ForwardEditorActivity.OnSendListener {

    private ForwardParams forwardParams;
    private List<Group> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate, so hooks below that read them see real
        // values if the base class calls them while creating.
        Bundle extras = getIntent().getExtras();
        forwardParams = extras == null ? null : (ForwardParams) extras.getParcelable("forwardParams");
        groups = extras == null ? null : extras.<Group>getParcelableArrayList("selectedGroups");
        super.onCreate(savedInstanceState);
        setSendListener(this);
    }

    @Override
    protected void styleLeftButton(Button btnRight) {
        // This hook labels the editor's action button as "发送" (send).
        btnRight.setText("发送");
    }

    @Override
    protected void styleTitleEdit(EditText etTitle) {
        etTitle.setHint("话题标题（选填）");
    }

    @Override
    protected void styleTitle(TextView tvTitle) {
        // With exactly one group the title names it, e.g. "转发到" plus the group name; with none or
        // several it reads "转发到小组".
        tvTitle.setText(groups != null && groups.size() == 1 ? "转发到" + groups.get(0).getName() : "转发到小组");
    }

    @Override
    protected void styleContentEdit(EditText etContent) {
        etContent.setHint("说点什么吧…");
    }

    @Override
    protected List<Attachment> loadInitialAttachments() {
        // Starts the editor with the attachments already built for the forward; null when no
        // forwardParams came in.
        return forwardParams == null ? null : forwardParams.getAttachmentList();
    }

    @Override
    protected LinkedHashMap<String, Integer> getPickerItems() {
        // LinkedHashMap keeps insertion order, so the picker shows the entries in the order they
        // are added here.
        LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        items.put(getString(R.string.attach_note), R.drawable.item_chat_note);
        items.put(getString(R.string.attach_my), R.drawable.item_chat_my);
        items.put(getString(R.string.attach_qa), R.drawable.item_chat_qa);
        items.put(getString(R.string.attach_sign_in), R.drawable.item_chat_sign_in);
        return items;
    }

    @Override
    protected void openSignIn() {
        WebViewerParams params = new WebViewerParams();
        // Opens the sign-in page as a POST using buildPostParams; its result comes back under
        // REQUEST_FANYA_ATTACHMENT.
        params.setUrl(ApiUrls.getSignInUrl(this, 6));
        params.setMethodType(1);
        params.setPostParas(buildPostParams());
        params.setUseClientTool(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_FANYA_ATTACHMENT);
    }

    @Override
    protected void openRedPacket() {
        ToastUtils.showText(this, "转发到小组不能附带红包");
    }

    @Override
    public void onSend() {
        // Nothing is sent, and no message is shown, without at least one group and the forward
        // parameters.
        if (groups == null || groups.isEmpty() || forwardParams == null) {
            return;
        }
        Gson gson = new Gson();
        // Source JSON is built once with type 1 and shared by every group's form.
        String source = gson.toJson(buildSourceInfo(forwardParams, 1));
        List<List<NameValuePair>> forms = new ArrayList<>();
        for (Group group : groups) {
            List<NameValuePair> form = new ArrayList<>();
            // Each form carries the user id, the group's circleId and bbsid, and the same title,
            // content and attachment JSON.
            form.add(new BasicNameValuePair("uid", ApiUrls.getUserId(this)));
            form.add(new BasicNameValuePair("circleId", group.getId()));
            form.add(new BasicNameValuePair("bbsid", group.getBbsid()));
            form.add(new BasicNameValuePair("title", getTitleText()));
            form.add(new BasicNameValuePair("content", getContent()));
            form.add(new BasicNameValuePair("attachment", gson.toJson(getAttachments())));
            form.add(new BasicNameValuePair("source", source));
            forms.add(form);
        }
        // All forms go to the add-topic URL, which is built here from an empty parameter list.
        new ForwardSendTask(this, ApiUrls.addTopic(new ArrayList<NameValuePair>()), forms).execute();
    }
}
