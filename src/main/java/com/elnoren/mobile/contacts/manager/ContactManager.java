/*
 * Caches people in the persons table of ContactsDbHelper, one row per uid and category, each
 * holding the whole ContactPersonInfo as Gson JSON. Many public names are aliases that forward to
 * insertPersons, getContact, searchPersons, clear or clearCata, so the logic sits in a few
 * methods. Every read goes through the synchronized query, which parses rows in rowid order. As a
 * result, uid lookups and searches return the earliest stored copy of a person. getInstance hands
 * out one shared instance, created as the data-package subclass.
 */
package com.elnoren.mobile.contacts.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.db.ContactsDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的联系人。cata 为分类：1 单位通讯录，4 自定义通讯录，8 聊天联系人，16 好友。同一个人在
 * 每个分类下各存一份；按 uid 查找时任一分类的都算。
 */
public class ContactManager {

    public static final int CATA_UNIT = 1;
    public static final int CATA_CUSTOM = 4;
    public static final int CATA_CHAT = 8;
    public static final int CATA_FRIEND = 16;

    /**
     * Declared as the base type but set only to a contacts.data.ContactManager, which that class's
     * getInstance casts back.
     */
    private static ContactManager instance;

    private final ContactsDbHelper helper;
    private final Gson gson = new Gson();

    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            // 一个实例，也以 contacts.data.ContactManager 的名字给导入那个包的调用者
            instance = new com.elnoren.mobile.contacts.data.ContactManager(context);
        }
        return instance;
    }

    protected ContactManager(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    /** 按各人自己的 cata 保存，同一分类下已有的同一个人被替换。 */
    public synchronized void insertPersons(List<ContactPersonInfo> persons) {
        // A null list does nothing. Null persons and persons with a null uid are skipped inside
        // the loop.
        if (persons == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactPersonInfo person : persons) {
                if (person == null || person.getUid() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("uid", person.getUid());
                values.put("cata", person.getCata());
                values.put("json", gson.toJson(person));
                // Replaces only the row with the same uid and cata, leaving that uid's rows in
                // other categories untouched. All rows commit together or roll back on an
                // exception.
                db.insertWithOnConflict("persons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void save(List<ContactPersonInfo> persons) {
        insertPersons(persons);
    }

    public void saveAll(List<ContactPersonInfo> persons) {
        insertPersons(persons);
    }

    public void saveContacts(List<ContactPersonInfo> persons) {
        insertPersons(persons);
    }

    public void cacheContacts(List<ContactPersonInfo> persons) {
        insertPersons(persons);
    }

    public void savePersons(ArrayList<ContactPersonInfo> persons) {
        insertPersons(persons);
    }

    /** 聊天中见到的人：只知道 uid、名字和头像时存为聊天联系人。 */
    public void saveContact(String uid, String name, String pic) {
        // Reuses the first stored copy from any category. A known friend keeps cata 16 and only
        // its name and pic are updated, while an unknown uid is created with cata 8.
        ContactPersonInfo person = getContact(uid);
        if (person == null) {
            person = new ContactPersonInfo();
            person.setUid(uid);
            person.setCata(CATA_CHAT);
        }
        person.setName(name);
        person.setPic(pic);
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        list.add(person);
        insertPersons(list);
    }

    public synchronized void clearCata(int cata) {
        // The category is passed as text, and the INTEGER column's affinity converts it for the
        // comparison with the stored numbers.
        helper.getWritableDatabase().delete("persons", "cata = ?", new String[]{String.valueOf(cata)});
    }

    /** 退出登录时清空全部缓存的人。 */
    public synchronized void clear() {
        helper.getWritableDatabase().delete("persons", null, null);
    }

    public void clearAll() {
        clear();
    }

    public void clearUnitPersons() {
        clearCata(CATA_UNIT);
    }

    public void clearCustomPersons() {
        clearCata(CATA_CUSTOM);
    }

    public List<ContactPersonInfo> getAllPersons() {
        return query(null, null);
    }

    public List<ContactPersonInfo> getPersonsByCata(int cata) {
        return query("cata = ?", new String[]{String.valueOf(cata)});
    }

    /** friendOnly 为 true 时是好友，否则是单位和自定义通讯录中的人。 */
    public List<ContactPersonInfo> getPersons(boolean friendOnly) {
        if (friendOnly) {
            return getPersonsByCata(CATA_FRIEND);
        }
        // Chat contacts (cata 8) are left out of the non-friend list.
        return query("cata = ? OR cata = ?", new String[]{String.valueOf(CATA_UNIT), String.valueOf(CATA_CUSTOM)});
    }

    /** 任一分类下这个 uid 的人，没有时为 null。 */
    public ContactPersonInfo getContact(String uid) {
        if (uid == null) {
            return null;
        }
        List<ContactPersonInfo> list = query("uid = ?", new String[]{uid});
        // A uid can be stored under several categories. The row with the lowest rowid wins, such
        // as a unit entry stored before the friend entry.
        return list.isEmpty() ? null : list.get(0);
    }

    public ContactPersonInfo getPerson(String uid) {
        return getContact(uid);
    }

    public ContactPersonInfo getPersonInfo(String uid) {
        return getContact(uid);
    }

    public ContactPersonInfo getContactInfo(String uid) {
        return getContact(uid);
    }

    /**
     * 姓名、昵称、全拼、简拼、手机号或邮箱中含有关键字的人（不分大小写），每个 uid 一条。
     */
    public List<ContactPersonInfo> searchPersons(String keyword) {
        List<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        // A null or blank keyword returns an empty list, not everyone.
        if (keyword == null || keyword.trim().length() == 0) {
            return result;
        }
        String key = keyword.trim().toLowerCase();
        // Filters every stored row in memory rather than in SQL. When a uid matches in several
        // categories, the first copy in rowid order is kept. For example, " ABC " becomes "abc"
        // and matches the pinyin "zhangabc".
        for (ContactPersonInfo person : getAllPersons()) {
            if (!result.contains(person) && (contains(person.getName(), key) || contains(person.getNick(), key)
                    || contains(person.getFullpinyin(), key) || contains(person.getSimplepinyin(), key)
                    || contains(person.getPhone(), key) || contains(person.getEmail(), key))) {
                result.add(person);
            }
        }
        return result;
    }

    public List<ContactPersonInfo> searchContacts(String keyword) {
        return searchPersons(keyword);
    }

    public List<ContactPersonInfo> searchByKeyword(String keyword) {
        return searchPersons(keyword);
    }

    private static boolean contains(String text, String key) {
        // The key is already lower-cased by searchPersons, so only the text needs converting. A
        // null field never matches.
        return text != null && text.toLowerCase().contains(key);
    }

    private synchronized List<ContactPersonInfo> query(String where, String[] args) {
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        Cursor cursor = helper.getReadableDatabase().query("persons", new String[]{"json"}, where, args,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), ContactPersonInfo.class));
            }
        } finally {
            // The cursor is closed even if Gson throws on a stored JSON string.
            cursor.close();
        }
        return list;
    }
}
