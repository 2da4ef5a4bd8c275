/*
 * Collects what the user has picked on a selection screen and moves between screens as a
 * Parcelable. Every person goes through store, which sends type 9 to list_bu_person and all other
 * types to list_person and drops repeats of the same type. Each add or remove then calls
 * updateData so list_person_all stays current. The getters filter both person lists by type.
 * Groups, chat groups, departments and classes live in their own public lists and are added to
 * directly.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * 选人界面的已选结果：小组、聊天群、部门、班级和人。人的 type 说明来源（如 2 手机号、3 邮箱、
 * 9 自定义通讯录、11 搜索结果），按 type 取出；自定义通讯录的人另存在 list_bu_person 中。
 * list_person_all 是两者合在一起的列表，由 updateData 重建。
 */
public class SelPersonInfo implements Parcelable {

    public ArrayList<Group> list_group = new ArrayList<Group>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<AttChatGroup>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<ContactsDepartmentInfo>();
    public ArrayList<Clazz> list_clazz = new ArrayList<Clazz>();
    public ArrayList<ContactPersonInfo> list_person = new ArrayList<ContactPersonInfo>();
    /**
     * store puts only type 9 persons here, and removeItem uses type 9 to choose this list.
     */
    private ArrayList<ContactPersonInfo> list_bu_person = new ArrayList<ContactPersonInfo>();
    /**
     * This is a derived list and is never parceled. Code that edits the public list_person
     * directly must call updateData to refresh it.
     */
    private ArrayList<ContactPersonInfo> list_person_all = new ArrayList<ContactPersonInfo>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        // The class's own loader lets readList rebuild the app's element classes.
        ClassLoader loader = getClass().getClassLoader();
        in.readList(list_group, loader);
        in.readList(list_chat_group, loader);
        in.readList(list_dept, loader);
        in.readList(list_clazz, loader);
        in.readList(list_person, loader);
        in.readList(list_bu_person, loader);
        // list_person_all is not in the parcel, so it is rebuilt here from the two person lists
        // read above.
        updateData(true);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list_group);
        dest.writeList(list_chat_group);
        dest.writeList(list_dept);
        dest.writeList(list_clazz);
        dest.writeList(list_person);
        dest.writeList(list_bu_person);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new SelPersonInfoCreator();

    /** 同一来源中已有同一个人（uid 相同）时不再加入。 */
    private void store(ContactPersonInfo person) {
        // A person stored as type 9 never shares a list with the other types.
        ArrayList<ContactPersonInfo> list = person.getType() == 9 ? list_bu_person : list_person;
        for (ContactPersonInfo p : list) {
            // A duplicate needs the same type and equals. The same uid added as type 2 and then as
            // type 3 is stored twice, once for each type.
            if (p.getType() == person.getType() && p.equals(person)) {
                return;
            }
        }
        list.add(person);
    }

    public void addItem(ContactPersonInfo person) {
        store(person);
        updateData(true);
    }

    public void addPersonList(ArrayList<ContactPersonInfo> persons) {
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                store(person);
            }
        }
        updateData(true);
    }

    /** 这些人记为来源 type。 */
    public void addPersonList(ArrayList<ContactPersonInfo> persons, int type) {
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                // This changes the type of the caller's objects in place, not of copies.
                person.setType(type);
                store(person);
            }
        }
        updateData(true);
    }

    /** 以 persons 替换来源 type 的人。 */
    public void setPersonList(ArrayList<ContactPersonInfo> persons, int type) {
        // Entries of this type are removed from both lists first, so a type 9 call clears
        // list_bu_person and any other type clears matches from list_person. The persons are then
        // re-added with that type.
        removeType(list_person, type);
        removeType(list_bu_person, type);
        addPersonList(persons, type);
    }

    /** 由好友选择直接建群时：这些人就是全部已选的人。 */
    public void setStaticPersonData(ArrayList<ContactPersonInfo> persons) {
        // Only the two person lists are cleared. Departments, groups, chat groups and classes
        // stay.
        list_person.clear();
        list_bu_person.clear();
        addPersonList(persons);
    }

    public ArrayList<ContactPersonInfo> getPersonList(int type) {
        return getPersonList(type, type);
    }

    public ArrayList<ContactPersonInfo> getPersonList(int type1, int type2) {
        // The result is always a new list, so adding to it does not change the selection. The
        // person objects themselves are shared.
        ArrayList<ContactPersonInfo> all = new ArrayList<ContactPersonInfo>(list_person);
        all.addAll(list_bu_person);
        ArrayList<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo person : all) {
            if (person.getType() == type1 || person.getType() == type2) {
                list.add(person);
            }
        }
        return list;
    }

    /** unit 为 true 时是单位通讯录的部门，否则是自定义通讯录的部门。 */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean unit) {
        ArrayList<ContactsDepartmentInfo> list = new ArrayList<ContactsDepartmentInfo>();
        for (ContactsDepartmentInfo dept : list_dept) {
            // A department with custom 1 comes from a custom address book. With unit true, every
            // department whose custom is not 1 (such as 0) is kept.
            if ((dept.getCustom() == 1) != unit) {
                list.add(dept);
            }
        }
        return list;
    }

    public ArrayList<ContactPersonInfo> getList_person_all() {
        // Returns the live list, not a copy. It reflects the last updateData call.
        return list_person_all;
    }

    /**
     * 重建 list_person_all：list_person 在前，list_bu_person 在后；distinct 为 true 时同一个人
     * （uid 相同）只保留第一次出现。
     */
    public void updateData(boolean distinct) {
        list_person_all.clear();
        ArrayList<ContactPersonInfo> all = new ArrayList<ContactPersonInfo>(list_person);
        all.addAll(list_bu_person);
        for (ContactPersonInfo person : all) {
            // Persons with a null uid are always kept, even if repeated. With distinct true, A
            // stored as type 2 and again as type 3 appears once, as the type 2 entry. With
            // distinct false, both appear.
            if (!distinct || person.getUid() == null || !list_person_all.contains(person)) {
                list_person_all.add(person);
            }
        }
    }

    /** 从 list_person 中去掉这个人。 */
    public void removePerson(ContactPersonInfo person) {
        removeFrom(list_person, person);
        updateData(true);
    }

    /** 从自定义通讯录的人中去掉这个人。 */
    public void removeBuPerson(ContactPersonInfo person) {
        removeFrom(list_bu_person, person);
        updateData(true);
    }

    private static void removeFrom(ArrayList<ContactPersonInfo> list, ContactPersonInfo person) {
        // Walking backwards means removing index i does not shift the entries still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            ContactPersonInfo p = list.get(i);
            // Matches the same object or any entry with an equal non-null uid, so every type of
            // that person in this list is removed.
            if (p == person || (p.getUid() != null && p.getUid().equals(person.getUid()))) {
                list.remove(i);
            }
        }
    }

    private static void removeType(ArrayList<ContactPersonInfo> list, int type) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getType() == type) {
                list.remove(i);
            }
        }
    }

    public void removeDept(ContactsDepartmentInfo dept) {
        // Removes only the first entry that equals dept and does not rebuild list_person_all.
        list_dept.remove(dept);
    }

    /** 去掉一个已选项，可以是人、部门、小组、聊天群或班级。 */
    public void removeItem(Object item) {
        if (item instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) item;
            if (person.getType() == 9) {
                removeBuPerson(person);
            } else {
                removePerson(person);
            }
        } else if (item instanceof ContactsDepartmentInfo) {
            removeDept((ContactsDepartmentInfo) item);
        } else {
            // An item of any other type is tried against all three remaining lists. Each remove
            // has no effect when the item is not present.
            list_group.remove(item);
            list_chat_group.remove(item);
            list_clazz.remove(item);
        }
    }

    public int getSize() {
        // list_person_all is rebuilt first so that direct edits to list_person are counted. People
        // are counted once per uid, so A as type 2 plus A as type 3 adds 1.
        updateData(true);
        return list_person_all.size() + list_dept.size() + list_group.size() + list_chat_group.size() + list_clazz.size();
    }

    public void clear() {
        list_person.clear();
        list_bu_person.clear();
        list_person_all.clear();
        list_dept.clear();
        list_group.clear();
        list_chat_group.clear();
        list_clazz.clear();
    }
}
