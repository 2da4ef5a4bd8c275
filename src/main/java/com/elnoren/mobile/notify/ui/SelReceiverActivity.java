/*
 * Edits the SelPersonInfo shared with the editor that opened this screen. Every change, whether
 * from a picker's result or a tap on a recent entry, is written into that selection at once, and
 * nothing here undoes it when the screen is left without confirming. Each category opens a picker
 * for result with its current slice of the selection. onActivityResult writes the returned lists
 * back into the same slice, and updateCount refreshes the header and the confirm count.
 */
package com.elnoren.mobile.notify.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.dao.NotifyHistoryDao;
import com.elnoren.mobile.notify.widget.SelReceiverHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses the receivers of a notice or a homework. The choice is kept in the editor's static
 * selection (CreateNoticeActivity.selectedReceivers, or CreateHomeWorkActivity's when that
 * editor opened this screen), which the editor shows again when it resumes. Categories open
 * their pickers; the recent receivers below are added or removed with one tap.
 */
public class SelReceiverActivity extends BaseActivity implements View.OnClickListener,
        SelReceiverHeader.OnHeaderClickListener, AdapterView.OnItemClickListener {

    /**
     * The labels passed to the header are the same strings onHeaderClick compares with.
     */
    static final String GROUPS = "加入的小组";
    static final String UNIT = "单位通讯录";
    static final String CUSTOM = "自建通讯录";
    static final String FRIENDS = "我的好友";

    /**
     * Request codes that tell onActivityResult which part of the selection a result replaces.
     */
    static final int REQUEST_GROUPS = 1;
    static final int REQUEST_UNIT = 2;
    static final int REQUEST_CUSTOM = 3;
    static final int REQUEST_FRIENDS = 4;

    /**
     * Points at the editor's static object itself, so every change below is a change to the
     * editor's selection.
     */
    SelPersonInfo receivers;
    private SelReceiverHeader header;
    private Button confirmButton;
    private NotifyHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_receiver);
        ComponentName caller = getCallingActivity();
        // getCallingActivity is null unless this screen was started for a result; in that case the
        // notice selection is used.
        if (caller != null && CreateHomeWorkActivity.class.getName().equals(caller.getClassName())) {
            receivers = CreateHomeWorkActivity.info;
        } else {
            receivers = CreateNoticeActivity.selectedReceivers;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText("选择接收人");
        findViewById(R.id.btnLeft).setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btnRight);
        confirmButton.setOnClickListener(this);
        header = (SelReceiverHeader) findViewById(R.id.sel_receiver_header);
        header.setData(new String[]{GROUPS, UNIT, CUSTOM, FRIENDS});
        header.setOnHeaderClickListener(this);

        List<NotifyHistory> histories = new ArrayList<NotifyHistory>();
        String uid = AccountManager.getInstance(this).getCurrentUserId();
        // Without a current user id no history is read, and the list stays empty.
        if (uid != null) {
            histories.addAll(new NotifyHistoryDao(this).getHistories(uid));
            // The most recently used come first.
            Collections.reverse(histories);
        }
        historyAdapter = new NotifyHistoryAdapter(this, histories);
        ListView historyList = (ListView) findViewById(R.id.lv_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
        updateCount();
    }

    /**
     * Called after every change so the header and the confirm count follow the selection.
     */
    final void updateCount() {
        header.refresh();
        confirmButton.setText("确定(" + receivers.getSize() + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        } else if (v == confirmButton) {
            // Only signals success; the choices already live in the shared selection, so no data
            // is attached.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onHeaderClick(String headerStr) {
        if (GROUPS.equals(headerStr)) {
            Intent intent = new Intent(this, SelGroupReceiverActivity.class);
            // Each picker gets the slice it edits. The person key given to getPersonList here must
            // match the one setPersonList uses for that request below: 6 for groups, 0 for unit, 9
            // for custom, 12 for friends.
            intent.putParcelableArrayListExtra("selectedItems", receivers.getPersonList(6));
            intent.putParcelableArrayListExtra("selectedGroupItems", receivers.list_group);
            startActivityForResult(intent, REQUEST_GROUPS);
        } else if (UNIT.equals(headerStr) || CUSTOM.equals(headerStr)) {
            // The unit and custom address books share one picker and differ only in person key,
            // department slice, contacts type and request code.
            boolean unit = UNIT.equals(headerStr);
            Intent intent = new Intent(this, AddGroupMemberActivity.class);
            intent.putParcelableArrayListExtra("selectedItems", receivers.getPersonList(unit ? 0 : 9));
            intent.putParcelableArrayListExtra("selectedDeptItems", receivers.getDepartmentList(unit));
            intent.putExtra(CommonConstants.EXTRA_CONTACTS_TYPE,
                    unit ? CommonConstants.CONTACTS_TYPE_UNIT : CommonConstants.CONTACTS_TYPE_CUSTOM);
            intent.putExtra("onlyChoicePerson", false);
            startActivityForResult(intent, unit ? REQUEST_UNIT : REQUEST_CUSTOM);
        } else if (FRIENDS.equals(headerStr)) {
            Intent intent = new Intent(this, MyFriendsActivity.class);
            intent.putExtra("choiceModel", true);
            intent.putParcelableArrayListExtra("selectedItems", receivers.getPersonList(12));
            startActivityForResult(intent, REQUEST_FRIENDS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the selection as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
        if (requestCode == REQUEST_GROUPS) {
            ArrayList<Group> groups = data.getParcelableArrayListExtra("selectedGroupItems");
            if (groups != null) {
                // Cleared and refilled in place; a null list from the picker keeps the old groups.
                receivers.list_group.clear();
                receivers.list_group.addAll(groups);
            }
            if (persons != null) {
                receivers.setPersonList(persons, 6);
            }
        } else if (requestCode == REQUEST_UNIT || requestCode == REQUEST_CUSTOM) {
            boolean unit = requestCode == REQUEST_UNIT;
            // Persons and departments are each replaced only when the picker returned them.
            if (persons != null) {
                receivers.setPersonList(persons, unit ? 0 : 9);
            }
            ArrayList<ContactsDepartmentInfo> depts = data.getParcelableArrayListExtra("selectedDeptItems");
            if (depts != null) {
                // Only the departments of this address book are replaced.
                receivers.list_dept.removeAll(receivers.getDepartmentList(unit));
                receivers.list_dept.addAll(depts);
            }
        } else if (requestCode == REQUEST_FRIENDS && persons != null) {
            receivers.setPersonList(persons, 12);
        }
        updateCount();
    }

    /**
     * A recent receiver is added, or removed when it is already chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NotifyHistory history = historyAdapter.getItem(position);
        // Each history entry has one target type, and an entry whose object of that type is null
        // is ignored.
        int type = history.getTargetType();
        if (type == NotifyHistory.TARGET_TYPE_GROUP && history.getGroup() != null) {
            toggleGroup(history.getGroup());
        } else if (type == NotifyHistory.TARGET_TYPE_DEPT && history.getContactsDepartmentInfo() != null) {
            ContactsDepartmentInfo dept = history.getContactsDepartmentInfo();
            // remove returns false when the department was not chosen, so one call both removes
            // and detects absence. Matched by equals, a tap on a chosen department removes it and
            // a second tap adds it back.
            if (!receivers.list_dept.remove(dept)) {
                receivers.list_dept.add(dept);
            }
        } else if (type == NotifyHistory.TARGET_TYPE_PERSON && history.getContactPersonInfo() != null) {
            ContactPersonInfo person = history.getContactPersonInfo();
            // Checked against every chosen person, whichever picker added them. A new one is
            // appended to the list under key 3 by reading that list, adding to it and writing it
            // back.
            if (receivers.getList_person_all().contains(person)) {
                receivers.removeItem(person);
            } else {
                ArrayList<ContactPersonInfo> list = receivers.getPersonList(3);
                list.add(person);
                receivers.setPersonList(list, 3);
            }
        } else if (type == NotifyHistory.TARGET_TYPE_COURSE && history.getClazz() != null) {
            toggleClazz(history.getClazz());
        }
        updateCount();
    }

    /**
     * Groups and classes are matched by id and only the first match is removed; an entry with a
     * null id never matches, so it is added.
     */
    private void toggleGroup(Group group) {
        for (int i = 0; i < receivers.list_group.size(); i++) {
            if (group.getId() != null && group.getId().equals(receivers.list_group.get(i).getId())) {
                receivers.list_group.remove(i);
                return;
            }
        }
        receivers.list_group.add(group);
    }

    private void toggleClazz(Clazz clazz) {
        for (int i = 0; i < receivers.list_clazz.size(); i++) {
            if (clazz.id != null && clazz.id.equals(receivers.list_clazz.get(i).id)) {
                receivers.list_clazz.remove(i);
                return;
            }
        }
        receivers.list_clazz.add(clazz);
    }
}
