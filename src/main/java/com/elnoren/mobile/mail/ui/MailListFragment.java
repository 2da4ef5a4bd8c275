/*
 * Inbox list: once the activity exists, it loads the first page of up to 20 mails on a
 * MailListLoadRunnable thread. showMails fills three parallel lists from the response: the display
 * rows, plus the ids and subjects at the same positions. A tapped row opens the mail detail page
 * in a web view, titled with its subject and addressed by its id.
 */
package com.elnoren.mobile.mail.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.mail.manager.MailManager;
import com.elnoren.mobile.util.WebViewLauncher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱：http://mail.example/api/getMailList?uid=&page=&pageSize=（应答 {"result":1,"list":[{"id","from","subject","time"}]}），
 * 点开在网页中查看 /api/mailDetail?uid=&id=。
 */
public class MailListFragment extends ListFragment {

    private static final int PAGE_SIZE = 20;

    /**
     * ids, subjects and rows share indices; onListItemClick relies on position i meaning the same
     * mail in all three.
     */
    final List<String> ids = new ArrayList<String>();
    final List<String> subjects = new ArrayList<String>();
    final List<String> rows = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is backed by rows, so clearing and refilling rows, then notifying, updates
        // the list in place.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        setListAdapter(adapter);
        setEmptyText("没有邮件");
        String url = ApiUrls.url(MailManager.MAIL, "/api/getMailList", "uid", ApiUrls.getUserId(getActivity()),
                "page", 1, "pageSize", PAGE_SIZE);
        new Thread(new MailListLoadRunnable(this, url)).start();
    }

    void showMails(String json) {
        // The lists are cleared first, so a reload replaces the rows instead of appending; on bad
        // JSON, such as the empty string given for a failed fetch, they stay empty and the empty
        // text shows.
        ids.clear();
        subjects.clear();
        rows.clear();
        try {
            JSONArray list = new JSONObject(json).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject mail = list.getJSONObject(i);
                ids.add(mail.optString("id"));
                subjects.add(mail.optString("subject"));
                rows.add(mail.optString("from") + "：" + mail.optString("subject"));
            }
        } catch (Exception e) {
            // 应答不是邮件列表，显示为空
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        WebViewLauncher.open(getActivity(), subjects.get(position), ApiUrls.url(MailManager.MAIL, "/api/mailDetail",
                "uid", ApiUrls.getUserId(getActivity()), "id", ids.get(position)));
    }
}
