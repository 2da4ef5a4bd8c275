/*
 * Editor screen that saves its title, text and attachments as one new note in each selected
 * notebook. onCreate reads the forward parameters and notebooks from the intent and registers
 * itself as the send listener. onSend builds one form per notebook with a fresh note id and the
 * shared source JSON, then posts them all through ForwardSendTask. Only notes and personal items
 * can be attached; sign-in and red packets are refused with toasts.
 */
package com.elnoren.mobile.forward;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Forwards into notebooks: the editor's title, text and attachments become a new note in each
 * notebook chosen ("selectedNotebooks"), with the forwarded item as the note's source.
 */
public class ForwardToNotebookEditorActivity extends ForwardEditorActivity implements ForwardEditorActivity.OnSendListener {

    private ForwardParams forwardParams;
    private List<NoteBook> notebooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Filled before super.onCreate so the hooks below have their data if the base class calls
        // them while creating.
        forwardParams = extras == null ? null : (ForwardParams) extras.getParcelable("forwardParams");
        notebooks = extras == null ? null : extras.<NoteBook>getParcelableArrayList("selectedNotebooks");
        super.onCreate(savedInstanceState);
        setSendListener(this);
    }

    @Override
    protected void styleLeftButton(Button btnRight) {
        btnRight.setText("保存");
    }

    @Override
    protected void styleTitleEdit(EditText etTitle) {
        etTitle.setHint("笔记标题");
    }

    @Override
    protected void styleTitle(TextView tvTitle) {
        // With exactly one notebook the title names it; otherwise it reads "转发到笔记".
        tvTitle.setText(notebooks != null && notebooks.size() == 1 ? "转发到" + notebooks.get(0).getName() : "转发到笔记");
    }

    @Override
    protected void styleContentEdit(EditText etContent) {
        etContent.setHint("写点什么吧…");
    }

    @Override
    protected List<Attachment> loadInitialAttachments() {
        // Starts the editor with the forward's prebuilt attachments; null when forwardParams is
        // missing.
        return forwardParams == null ? null : forwardParams.getAttachmentList();
    }

    @Override
    protected LinkedHashMap<String, Integer> getPickerItems() {
        // Only two picker entries, kept in this order by the LinkedHashMap.
        LinkedHashMap<String, Integer> items = new LinkedHashMap<>();
        items.put(getString(R.string.attach_note), R.drawable.item_chat_note);
        items.put(getString(R.string.attach_my), R.drawable.item_chat_my);
        return items;
    }

    @Override
    protected void openSignIn() {
        ToastUtils.showText(this, "笔记中不能发起签到");
    }

    @Override
    protected void openRedPacket() {
        ToastUtils.showText(this, "笔记中不能附带红包");
    }

    @Override
    public void onSend() {
        // Returns silently without notebooks or forward parameters, so nothing is posted.
        if (notebooks == null || notebooks.isEmpty() || forwardParams == null) {
            return;
        }
        Gson gson = new Gson();
        // Source JSON is built once with type 2 and reused in every notebook's form.
        String source = gson.toJson(buildSourceInfo(forwardParams, 2));
        List<List<NameValuePair>> forms = new ArrayList<>();
        for (NoteBook notebook : notebooks) {
            List<NameValuePair> form = new ArrayList<>();
            form.add(new BasicNameValuePair("uid", ApiUrls.getUserId(this)));
            // A new random UUID per notebook gives each saved note its own cid, so forwarding to
            // three notebooks creates three distinct notes.
            form.add(new BasicNameValuePair("cid", UUID.randomUUID().toString()));
            form.add(new BasicNameValuePair("notebookCid", notebook.getCid()));
            form.add(new BasicNameValuePair("title", getTitleText()));
            form.add(new BasicNameValuePair("content", getContent()));
            form.add(new BasicNameValuePair("attachment", gson.toJson(getAttachments())));
            form.add(new BasicNameValuePair("source", source));
            forms.add(form);
        }
        // All forms go to the note upload URL, one request per notebook.
        new ForwardSendTask(this, ApiUrls.uploadNoteUrl(), forms).execute();
    }
}
