/*
 * Lists the phone's contacts and either collects a selection or sends an invitation. onViewCreated
 * reads the arguments, builds the views and starts SystemContactsLoadTask, which calls
 * onContactsLoaded with the rows. contacts and selectedItems are shared with the inner adapter,
 * which redraws checkboxes from them. The confirm button returns selectedItems to the calling
 * activity.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.JsonTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：读手机里的联系人（姓名和号码）。选择模式下勾选后以 "selectedItems" 返回（type 2，
 * 手机号）；否则点一行向这个号码发送加入邀请。参数 "keywords" 只列出姓名或号码含关键字的人。
 */
public class SystemContactsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Button leftButton;
    private Button rightButton;
    private TextView tipView;
    /**
     * Package-visible so the load result path can hide it.
     */
    View loadingView;
    private boolean choiceMode;
    private String keyword;
    /**
     * Filled in place rather than replaced, because the adapter reads this same list.
     */
    final List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
    /**
     * People are matched by phone number, not by object identity.
     */
    private ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>();
    SystemContactsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            choiceMode = args.getBoolean("choiceModel", false);
            keyword = args.getString("keywords");
            // A selection passed in is kept, so reopening the page shows earlier picks as ticked
            // and keeps them in the result.
            ArrayList<ContactPersonInfo> selected = args.getParcelableArrayList("selectedItems");
            if (selected != null) {
                selectedItems = selected;
            }
        }
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText("手机通讯录");
        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        // The confirm button exists only in choice mode.
        rightButton.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        // Search results sit under the search activity's own bar.
        view.findViewById(R.id.viewTitleBar).setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
        tipView = (TextView) view.findViewById(R.id.tv_no_data_tip);
        loadingView = view.findViewById(R.id.pbWait);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SystemContactsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Set before loading so preselected items already count: two passed in shows "确定(2)".
        updateConfirmButton();
        // The keyword is trimmed by the task, and a null keyword lists everyone.
        new SystemContactsLoadTask(this, keyword).execute();
    }

    /**
     * Reached only while the fragment is still added, because the task checks this first.
     */
    void onContactsLoaded(List<ContactPersonInfo> list) {
        loadingView.setVisibility(View.GONE);
        contacts.clear();
        contacts.addAll(list);
        adapter.notifyDataSetChanged();
        // The tip shows when the phone has no contacts, no match for the keyword, or no contacts
        // permission.
        tipView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Matching by phone lets a person from the arguments equal the freshly loaded row with the
     * same number. Two contacts sharing a number therefore tick and untick together.
     */
    private int indexOfSelected(ContactPersonInfo person) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (TextUtils.equals(selectedItems.get(i).getPhone(), person.getPhone())) {
                return i;
            }
        }
        return -1;
    }

    private void updateConfirmButton() {
        rightButton.setText("确定(" + selectedItems.size() + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one to one onto contacts, so position indexes it directly.
        ContactPersonInfo person = contacts.get(position);
        if (choiceMode) {
            // A tap toggles: a found index removes that entry, and -1 adds the person.
            int index = indexOfSelected(person);
            if (index >= 0) {
                selectedItems.remove(index);
            } else {
                selectedItems.add(person);
            }
            updateConfirmButton();
            adapter.notifyDataSetChanged();
        } else {
            // The server's reply is shown as a toast by InviteResultListener.
            String url = ApiUrls.getInviteUrl(ApiUrls.getUserId(activity), person.getPhone(), "");
            new JsonTask<String>(activity, url, String.class, new InviteResultListener(this)).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            activity.onBackPressed();
        } else if (v == rightButton) {
            Intent data = new Intent();
            // The whole list is returned, including items that came in through the arguments.
            data.putParcelableArrayListExtra("selectedItems", selectedItems);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** Leaves the search: the result page is taken off the back stack. */
    public void finishSearch() {
        // Pops the top back-stack entry, which is this result page when it was added by a search.
        getFragmentManager().popBackStack();
    }

    private class SystemContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the list has no stable keys.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view state below is set on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_contact, parent, false);
            }
            ContactPersonInfo person = contacts.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(person.getName());
            ((TextView) convertView.findViewById(R.id.tv_phone)).setText(person.getPhone());
            CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_selected);
            box.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
            // Re-derived from selectedItems each time, so a recycled row never keeps another
            // person's tick.
            box.setChecked(indexOfSelected(person) >= 0);
            convertView.findViewById(R.id.tv_invite).setVisibility(choiceMode ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
