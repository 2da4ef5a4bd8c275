package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

/**
 * 选人界面的已选结果：小组、聊天群、部门、班级，以及按来源编号分开保存的人（编号为人的 type，
 * 或调用者给的编号，如 2 手机号、3 邮箱、9 自定义通讯录、11 搜索结果）。list_person 是各来源的人
 * 合在一起的列表，由 updateData 重建。
 */
public class SelPersonInfo implements Parcelable {

    public ArrayList<Group> list_group = new ArrayList<Group>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<AttChatGroup>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<ContactsDepartmentInfo>();
    public ArrayList<Clazz> list_clazz = new ArrayList<Clazz>();
    public ArrayList<ContactPersonInfo> list_person = new ArrayList<ContactPersonInfo>();
    private transient SparseArray<ArrayList<ContactPersonInfo>> personLists = new SparseArray<ArrayList<ContactPersonInfo>>();

    public SelPersonInfo() {
    }

    protected SelPersonInfo(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        in.readList(list_group, loader);
        in.readList(list_chat_group, loader);
        in.readList(list_dept, loader);
        in.readList(list_clazz, loader);
        in.readList(list_person, loader);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int key = in.readInt();
            ArrayList<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
            in.readList(list, loader);
            personLists.put(key, list);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list_group);
        dest.writeList(list_chat_group);
        dest.writeList(list_dept);
        dest.writeList(list_clazz);
        dest.writeList(list_person);
        dest.writeInt(personLists.size());
        for (int i = 0; i < personLists.size(); i++) {
            dest.writeInt(personLists.keyAt(i));
            dest.writeList(personLists.valueAt(i));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new SelPersonInfoCreator();

    private ArrayList<ContactPersonInfo> listOf(int key) {
        ArrayList<ContactPersonInfo> list = personLists.get(key);
        if (list == null) {
            list = new ArrayList<ContactPersonInfo>();
            personLists.put(key, list);
        }
        return list;
    }

    /** 加到它的 type 对应的来源，已有同一个人时不重复加入。 */
    public void addItem(ContactPersonInfo person) {
        ArrayList<ContactPersonInfo> list = listOf(person.getType());
        if (!list.contains(person)) {
            list.add(person);
        }
        updateData(true);
    }

    /** 每个人加到各自 type 对应的来源。 */
    public void addPersonList(ArrayList<ContactPersonInfo> persons) {
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                listOf(person.getType()).add(person);
            }
        }
        updateData(true);
    }

    public void addPersonList(ArrayList<ContactPersonInfo> persons, int key) {
        if (persons != null) {
            listOf(key).addAll(persons);
        }
        updateData(true);
    }

    /** 以 persons 替换 key 来源的人。 */
    public void setPersonList(ArrayList<ContactPersonInfo> persons, int key) {
        ArrayList<ContactPersonInfo> list = listOf(key);
        list.clear();
        if (persons != null) {
            list.addAll(persons);
        }
        updateData(true);
    }

    /** 由好友选择直接建群时：这些人就是全部已选的人。 */
    public void setStaticPersonData(ArrayList<ContactPersonInfo> persons) {
        personLists.clear();
        addPersonList(persons);
    }

    public ArrayList<ContactPersonInfo> getPersonList(int key) {
        return new ArrayList<ContactPersonInfo>(listOf(key));
    }

    public ArrayList<ContactPersonInfo> getPersonList(int key1, int key2) {
        ArrayList<ContactPersonInfo> list = getPersonList(key1);
        list.addAll(listOf(key2));
        return list;
    }

    /** unit 为 true 时是单位通讯录的部门，否则是自定义通讯录的部门。 */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean unit) {
        ArrayList<ContactsDepartmentInfo> list = new ArrayList<ContactsDepartmentInfo>();
        for (ContactsDepartmentInfo dept : list_dept) {
            if ((dept.getCustom() == 1) != unit) {
                list.add(dept);
            }
        }
        return list;
    }

    public ArrayList<ContactPersonInfo> getList_person_all() {
        return list_person;
    }

    /**
     * 由各来源重建 list_person；distinct 为 true 时同一个人（uid 相同）只保留第一次出现。
     */
    public void updateData(boolean distinct) {
        list_person.clear();
        for (int i = 0; i < personLists.size(); i++) {
            for (ContactPersonInfo person : personLists.valueAt(i)) {
                if (!distinct || person.getUid() == null || !list_person.contains(person)) {
                    list_person.add(person);
                }
            }
        }
    }

    /** 从除自定义通讯录（9）以外的来源中去掉这个人。 */
    public void removePerson(ContactPersonInfo person) {
        for (int i = 0; i < personLists.size(); i++) {
            if (personLists.keyAt(i) != 9) {
                removeFrom(personLists.valueAt(i), person);
            }
        }
        updateData(true);
    }

    /** 从自定义通讯录（9）来源中去掉这个人。 */
    public void removeBuPerson(ContactPersonInfo person) {
        removeFrom(listOf(9), person);
        updateData(true);
    }

    private static void removeFrom(ArrayList<ContactPersonInfo> list, ContactPersonInfo person) {
        for (int i = list.size() - 1; i >= 0; i--) {
            ContactPersonInfo p = list.get(i);
            if (p == person || (p.getUid() != null && p.getUid().equals(person.getUid()))) {
                list.remove(i);
            }
        }
    }

    public void removeDept(ContactsDepartmentInfo dept) {
        list_dept.remove(dept);
    }

    /** 去掉一个已选项，可以是人、部门、小组或班级。 */
    public void removeItem(Object item) {
        if (item instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) item;
            removeFrom(listOf(person.getType()), person);
            removePerson(person);
        } else if (item instanceof ContactsDepartmentInfo) {
            removeDept((ContactsDepartmentInfo) item);
        } else {
            list_group.remove(item);
            list_chat_group.remove(item);
            list_clazz.remove(item);
        }
    }

    public int getSize() {
        updateData(true);
        return list_person.size() + list_dept.size() + list_group.size() + list_chat_group.size() + list_clazz.size();
    }

    public void clear() {
        personLists.clear();
        list_person.clear();
        list_dept.clear();
        list_group.clear();
        list_chat_group.clear();
        list_clazz.clear();
    }
}
