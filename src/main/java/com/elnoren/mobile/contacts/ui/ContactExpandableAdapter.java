/*
 * Backs an expandable contact list made of up to two header groups (a department list and a single
 * extra person) followed by the person groups. Every lookup splits on groupHeaderCount: positions
 * below it read headerItems, and the rest map into personGroups. rebuildHeaders refills
 * headerItems whenever departments, the extra person or the data changes, so group counts and
 * lookups depend on it having run first. Child views bind each row to a department or a person and
 * attach listener objects that forward taps to the ContactActionListener. Check marks come from
 * the shared selectedPersons and selectedDepartments lists, which selectAll, deselectAll and the
 * row selection listener edit in place. isAllSelected compares those lists with every shown
 * department and person by id.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactGroupBuilder;
import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible to the row listener classes, which check it for null before forwarding each
     * tap.
     */
    protected ContactActionListener actionListener;
    protected Context context;
    /**
     * Id of the signed-in user, read once at construction; the row whose uid equals it gets no
     * friend button.
     */
    private String currentUid;
    private List<ContactsDepartmentInfo> departments;
    private ContactPersonInfo extraPerson;
    protected FriendListManager friendChecker;
    /**
     * Holds at most two headers in display order; slots past groupHeaderCount are null after
     * rebuildHeaders.
     */
    private Object[] headerItems = new Object[2];
    /**
     * Number of leading group positions that are headers; group position p at or above it maps to
     * personGroups index p minus this count.
     */
    private int groupHeaderCount = 0;
    protected int mode;
    private ArrayList<ContactPersonGroup> personGroups;
    /**
     * When true, department rows hide their checkbox even in select mode; person rows ignore this
     * flag.
     */
    private boolean selectDisabled = false;
    protected boolean selectMode;
    /**
     * Package-visible so PersonItemSelectionListener can add and remove entries; entries are
     * matched by uid everywhere, and setSelectedPersons replaces the whole list.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList();
    private ArrayList<ContactsDepartmentInfo> selectedDepartments = new ArrayList();
    /**
     * Receives the live selectedPersons list after each row check change.
     */
    protected SelectionChangeListener selectionListener;

    public interface ContactActionListener {
        void onDeptCheckClicked(DeptItemView deptItemView);

        void onDeptDeleted(ContactsDepartmentInfo contactsDepartmentInfo);

        void onDeptEdited(ContactsDepartmentInfo contactsDepartmentInfo);

        void onDeptStickClicked(ContactsDepartmentInfo contactsDepartmentInfo);

        void onDeptTapped(ContactsDepartmentInfo contactsDepartmentInfo);

        void onPersonCheckChanged(ContactPersonInfo contactPersonInfo, boolean addFriend);

        void onPersonDeleted(ContactPersonInfo contactPersonInfo);

        void onPersonSelectChanged(ContactPersonInfo contactPersonInfo, boolean selected);

        void onPersonTapped(ContactPersonInfo contactPersonInfo);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(List<ContactPersonInfo> list);
    }

    /**
     * Null removes the extra-person header; header slots are rebuilt at once, but the list redraws
     * only after notifyDataSetChanged.
     */
    public void setExtraPerson(ContactPersonInfo extraPerson) {
        this.extraPerson = extraPerson;
        rebuildHeaders();
    }

    // Header groups come before the person groups: the department list, then the extra person.
    private void rebuildHeaders() {
        // Every slot is cleared first so that a header removed since the last build, such as a
        // previous extra person in slot one, does not linger.
        this.groupHeaderCount = 0;
        for (int i = 0; i < this.headerItems.length; i++) {
            this.headerItems[i] = null;
        }
        // Example: three departments plus an extra person give [departments, extraPerson] and a
        // count of 2; no departments plus an extra person give [extraPerson, null] and a count of
        // 1.
        if (!(this.departments == null || this.departments.isEmpty())) {
            this.headerItems[this.groupHeaderCount] = this.departments;
            this.groupHeaderCount++;
            // hasPersonGroups is refreshed only on this branch, so with no departments it keeps
            // its previous value.
            this.hasPersonGroups = this.personGroups != null && !this.personGroups.isEmpty();
        }
        if (this.extraPerson != null) {
            this.headerItems[this.groupHeaderCount] = this.extraPerson;
            this.groupHeaderCount++;
        }
    }

    public int getGroupHeaderCount() {
        return this.groupHeaderCount;
    }

    public ContactExpandableAdapter(Context context) {
        this.context = context;
        // Built once here and queried per person row for friend status.
        this.friendChecker = new FriendListManager(context);
        this.currentUid = ApiUrls.getUserId(this.context);
    }

    public void setSelectMode(boolean select) {
        this.selectMode = select;
    }

    public void setSelectDisabled(boolean disabled) {
        this.selectDisabled = disabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDepartments(List<ContactsDepartmentInfo> departments) {
        this.departments = departments;
        rebuildHeaders();
    }

    public List<ContactsDepartmentInfo> getDepartments() {
        return this.departments;
    }

    /**
     * Neither rebuilds nor notifies, so callers follow it with notifyDataSetChanged. Group counts
     * and lookups dereference this list, so it must be set before the list queries the adapter.
     */
    public void setPersonGroups(ArrayList<ContactPersonGroup> personGroups) {
        this.personGroups = personGroups;
    }

    public ArrayList<ContactPersonGroup> getPersonGroups() {
        return this.personGroups;
    }

    public int getGroupCount() {
        // Example: two headers plus 26 letter groups give 28 groups.
        return this.personGroups.size() + this.groupHeaderCount;
    }

    public int getChildrenCount(int groupPosition) {
        if (groupPosition < this.groupHeaderCount) {
            // Headers are told apart by identity with the departments list: that header has one
            // child per department, and the extra-person header has exactly one.
            return this.headerItems[groupPosition] == this.departments ? this.departments.size() : 1;
        } else {
            // Example: with 2 headers, group 5 is personGroups index 3.
            return this.personGroups.get(groupPosition - this.groupHeaderCount).getPersonList().size();
        }
    }

    public Object getGroup(int groupPosition) {
        if (groupPosition < this.groupHeaderCount) {
            return this.headerItems[groupPosition];
        }
        return this.personGroups.get(groupPosition - this.groupHeaderCount);
    }

    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < this.groupHeaderCount) {
            // childPosition is ignored for the extra-person header, which always returns the same
            // person.
            return this.headerItems[groupPosition] == this.departments ? this.departments.get(childPosition) : this.extraPerson;
        } else {
            return this.personGroups.get(groupPosition - this.groupHeaderCount).getPersonList().get(childPosition);
        }
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 2, child 5 gives id 2005. Ids stay distinct only while every group has
        // fewer than 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    public boolean hasStableIds() {
        // Ids are positions, which shift when groups or people are added or removed.
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView;
        TextView indexLabel;
        if (groupPosition < this.groupHeaderCount) {
            // Group rows inflate a fresh layout on every call and ignore convertView, so no
            // visibility state carries over from a recycled row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dept_group, null);
            groupView = convertView.findViewById(R.id.itemContainer);
            // Hidden unless dividers are on, person groups exist and this header is the department
            // list; the extra-person header's container therefore always stays hidden.
            groupView.setVisibility(View.GONE);
            if (this.showDeptDivider && this.hasPersonGroups && this.headerItems[groupPosition] == this.departments) {
                groupView.setVisibility(View.VISIBLE);
            }
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_group, null);
            groupView = convertView.findViewById(R.id.itemContainer);
            groupView.setVisibility(View.VISIBLE);
            indexLabel = (TextView) convertView.findViewById(R.id.tv_label);
            ContactPersonGroup group = (ContactPersonGroup) getGroup(groupPosition);
            indexLabel.setText(group.getHeadPinyin());
            View indexContainer = convertView.findViewById(R.id.ll_label0);
            // The ll_label0 container shows only above the first person group, which sits at
            // position groupHeaderCount.
            if (this.hasPersonGroups && groupPosition == this.groupHeaderCount) {
                indexContainer.setVisibility(View.VISIBLE);
            } else {
                indexContainer.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(group.getHeadPinyin())) {
                indexLabel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object object = getChild(groupPosition, childPosition);
        // getChild decides the row kind: a department instance gets a department row, and anything
        // else is cast to a person.
        if (object instanceof ContactsDepartmentInfo) {
            ContactsDepartmentInfo dept = (ContactsDepartmentInfo) object;
            DeptItemView deptItemView = null;
            // Department and person rows share recycling, so a convertView is reused only when it
            // is already a DeptItemView.
            if (convertView == null || !(convertView instanceof DeptItemView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_dept, null);
            }
            deptItemView = (DeptItemView) convertView;
            deptItemView.setDepartmentInfo(dept);
            bindDeptListeners(deptItemView, dept);
            // In select mode, outside the person- and member-selection modes, a tap on the row's
            // left area also reports a department check.
            if (this.selectMode && this.mode != CommonConstants.MODE_SELECT_PERSON && this.mode != CommonConstants.MODE_SELECT_MEMBER) {
                deptItemView.leftArea.setOnClickListener(new DeptCheckListener(this, deptItemView));
            }
            // A deletable department shows all three buttons with one fixed label on deleteButton;
            // a department with custom 1 shows two buttons with a different label; any other shows
            // only the last.
            if (dept.isCanDel()) {
                deptItemView.setButtonsVisible(true, true, true);
                deptItemView.deleteButton.setText("\u5220\u9664");
            } else if (dept.getCustom() == 1) {
                deptItemView.setButtonsVisible(false, true, true);
                deptItemView.deleteButton.setText("\u9000\u51fa");
            } else {
                deptItemView.setButtonsVisible(false, false, true);
            }
            // View-only mode overrides the choice above and leaves only the last button.
            if (this.mode == CommonConstants.MODE_VIEW_ONLY) {
                deptItemView.setButtonsVisible(false, false, true);
            }
            if (!this.selectMode || this.selectDisabled || this.mode == CommonConstants.MODE_SELECT_PERSON || this.mode == CommonConstants.MODE_SELECT_MEMBER) {
                deptItemView.setSelect(false);
            } else {
                deptItemView.setSelect(true);
                // Reset before the scan, because a recycled row may still show another
                // department's check.
                deptItemView.setChecked(false);
                if (this.selectedDepartments != null) {
                    for (ContactsDepartmentInfo selectedDept : this.selectedDepartments) {
                        // Compares the selected department's id, in string form, with this row's
                        // id.
                        if (("" + selectedDept.getId()).equals(dept.getId())) {
                            deptItemView.setChecked(true);
                            break;
                        }
                    }
                }
            }
        } else {
            convertView = getPersonView((ContactPersonInfo) object, convertView);
        }
        return convertView;
    }

    protected View getPersonView(ContactPersonInfo person, View convertView) {
        PersonItemView pivPerson = null;
        // A recycled view is reused only when it is already a PersonItemView.
        if (convertView == null || !(convertView instanceof PersonItemView)) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_person, null);
        }
        pivPerson = (PersonItemView) convertView;
        // The first flag follows status 2 and the second follows isCanDel.
        pivPerson.setButtonsVisible(person.getStatus() == 2, person.isCanDel());
        bindPersonListeners(pivPerson, person);
        // -1: no friend button shown, 1: already a friend, 0: not a friend
        int friendState = -1;
        // No friend toggle appears when friend actions are off, in select mode, on the user's own
        // row, or for type 4 persons; friendState then stays -1.
        if (this.mode == CommonConstants.MODE_NO_FRIEND_ACTION || this.selectMode || this.currentUid.equals(person.getUid()) || person.getType() == 4) {
            pivPerson.attentionView.setVisibility(View.GONE);
        } else {
            pivPerson.attentionView.setVisibility(View.VISIBLE);
            // Friend status is read at bind time and captured in the click listener, so a change
            // in friendship shows only after the row is bound again.
            boolean isFriend = this.friendChecker.isFriend(person.getUid());
            friendState = isFriend ? 1 : 0;
            if (isFriend) {
                pivPerson.attentionView.setBackgroundResource(R.drawable.gray_btn_border_5);
                pivPerson.attentionView.setTextColor(this.context.getResources().getColor(R.color.account_gray));
            } else {
                pivPerson.attentionView.setBackgroundResource(R.drawable.blue_btn_border_5);
                pivPerson.attentionView.setTextColor(this.context.getResources().getColor(R.color.normal_blue));
            }
            pivPerson.attentionView.setText(isFriend ? "\u5df2\u662f\u597d\u53cb" : "+\u597d\u53cb");
            pivPerson.attentionView.setOnClickListener(new FriendToggleListener(this, isFriend, person));
            // View-only mode hides the toggle and the row buttons after they were styled, though
            // friendState still passes 0 or 1.
            if (this.mode == CommonConstants.MODE_VIEW_ONLY) {
                pivPerson.setButtonsVisible(false, false);
                pivPerson.attentionView.setVisibility(View.GONE);
            }
        }
        pivPerson.setSelect(this.selectMode);
        // A new selection listener per bind writes row checks back into selectedPersons.
        pivPerson.setPersonItemListener(new PersonItemSelectionListener(this));
        pivPerson.bindPerson(person, friendState);
        // Cleared first because a recycled row may carry another person's check; it is then set if
        // the uid appears in selectedPersons.
        pivPerson.setChecked(false);
        if (isSelectedUid(person.getUid())) {
            pivPerson.setChecked(true);
        }
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Linear scan by uid; an empty uid or a null selection list counts as not selected.
     */
    protected boolean isSelectedUid(String uid) {
        if (TextUtils.isEmpty(uid) || this.selectedPersons == null) {
            return false;
        }
        Iterator it = this.selectedPersons.iterator();
        while (it.hasNext()) {
            if (uid.equals(((ContactPersonInfo) it.next()).getUid())) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedPersons(ArrayList<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setSelectedDepartments(ArrayList<ContactsDepartmentInfo> selectedDepartments) {
        this.selectedDepartments = selectedDepartments;
    }

    /**
     * True only when every shown department and every shown person (person groups plus the extra
     * person) has a match in the selection lists. Example: two departments with one selected
     * return false before persons are checked; no departments and no persons return true.
     */
    public boolean isAllSelected() {
        if (this.departments != null && !this.departments.isEmpty()) {
            if (this.selectedDepartments == null || this.selectedDepartments.isEmpty()) {
                return false;
            }
            for (ContactsDepartmentInfo dept : this.departments) {
                boolean hasFoundDept = false;
                Iterator it = this.selectedDepartments.iterator();
                while (it.hasNext()) {
                    if (("" + ((ContactsDepartmentInfo) it.next()).getId()).equals(dept.getId())) {
                        hasFoundDept = true;
                        break;
                    }
                }
                if (!hasFoundDept) {
                    return false;
                }
            }
        }
        List<ContactPersonInfo> persons = ContactGroupBuilder.flattenPersons(this.personGroups);
        if (this.extraPerson != null) {
            persons.add(this.extraPerson);
        }
        // Once all departments match, an empty person list counts as fully selected.
        if (persons.isEmpty()) {
            return true;
        }
        if (this.selectedPersons == null || this.selectedPersons.isEmpty()) {
            return false;
        }
        for (ContactPersonInfo person : persons) {
            boolean hasFoundPerson = false;
            Iterator it = this.selectedPersons.iterator();
            while (it.hasNext()) {
                if (((ContactPersonInfo) it.next()).getUid().equals(person.getUid())) {
                    hasFoundPerson = true;
                    break;
                }
            }
            if (!hasFoundPerson) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds each shown department and person not yet selected, matched by id and uid, so repeated
     * calls add no duplicates. Both selection lists are used without a null check and must be set.
     */
    public void selectAll() {
        if (!(this.departments == null || this.departments.isEmpty())) {
            for (ContactsDepartmentInfo dept : this.departments) {
                boolean hasFoundDept = false;
                Iterator it = this.selectedDepartments.iterator();
                while (it.hasNext()) {
                    if (("" + ((ContactsDepartmentInfo) it.next()).getId()).equals(dept.getId())) {
                        hasFoundDept = true;
                        break;
                    }
                }
                if (!hasFoundDept) {
                    this.selectedDepartments.add(dept);
                }
            }
        }
        List<ContactPersonInfo> persons = ContactGroupBuilder.flattenPersons(this.personGroups);
        if (this.extraPerson != null) {
            persons.add(this.extraPerson);
        }
        if (!persons.isEmpty()) {
            for (ContactPersonInfo person : persons) {
                boolean hasFoundPerson = false;
                Iterator it = this.selectedPersons.iterator();
                while (it.hasNext()) {
                    if (((ContactPersonInfo) it.next()).getUid().equals(person.getUid())) {
                        hasFoundPerson = true;
                        break;
                    }
                }
                if (!hasFoundPerson) {
                    this.selectedPersons.add(person);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the shown departments and persons from the selection; selected entries not on
     * screen stay selected.
     */
    public void deselectAll() {
        if (this.departments != null && !this.departments.isEmpty()) {
            for (ContactsDepartmentInfo dept : this.departments) {
                Iterator it = this.selectedDepartments.iterator();
                while (it.hasNext()) {
                    ContactsDepartmentInfo selectedDept = (ContactsDepartmentInfo) it.next();
                    if (("" + selectedDept.getId()).equals(dept.getId())) {
                        // Removing through the list and then breaking at once means the iterator
                        // is never advanced after the change, which would throw
                        // ConcurrentModificationException. Only the first match per department is
                        // removed.
                        this.selectedDepartments.remove(selectedDept);
                        break;
                    }
                }
            }
        }
        List<ContactPersonInfo> persons = ContactGroupBuilder.flattenPersons(this.personGroups);
        if (this.extraPerson != null) {
            persons.add(this.extraPerson);
        }
        if (!persons.isEmpty()) {
            for (ContactPersonInfo person : persons) {
                Iterator<ContactPersonInfo> personIt = this.selectedPersons.iterator();
                while (personIt.hasNext()) {
                    ContactPersonInfo sPerson = personIt.next();
                    if (sPerson.getUid().equals(person.getUid())) {
                        // As above, the break follows the removal at once, and only the first
                        // entry with the same uid goes.
                        this.selectedPersons.remove(sPerson);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Headers are rebuilt before the base class notifies, so the list's next getGroupCount
        // sees the current departments and extra person.
        rebuildHeaders();
        super.notifyDataSetChanged();
    }

    public void setShowDeptDivider(boolean show) {
        this.showDeptDivider = show;
    }

    public void setSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setActionListener(ContactActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void bindPersonListeners(PersonItemView view, ContactPersonInfo person) {
        // Listener objects are created per bind, so each button reports the person of the row's
        // current binding.
        view.inviteView.setOnClickListener(new PersonTapListener(this, person));
        view.deleteView.setOnClickListener(new PersonDeleteIconListener(this, person));
    }

    private void bindDeptListeners(DeptItemView view, ContactsDepartmentInfo dept) {
        view.editButton.setOnClickListener(new DeptTapListener(this, dept));
        view.deleteButton.setOnClickListener(new DeptDeleteListener(this, dept));
        // The checkbox handler gets the row view rather than the department, and it passes that
        // view on to onDeptCheckClicked.
        view.selectBox.setOnClickListener(new DeptCheckIconListener(this, view));
        view.chatGroupButton.setOnClickListener(new DeptStickListener(this, dept));
        view.groupButton.setOnClickListener(new DeptEditListener(this, dept));
    }

    /**
     * Set in rebuildHeaders and read by getGroupView for the department divider and the first
     * index label.
     */
    private boolean hasPersonGroups = false;
    private boolean showDeptDivider = true;
}
