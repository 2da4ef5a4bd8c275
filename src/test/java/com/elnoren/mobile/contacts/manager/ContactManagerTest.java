/*
 * Checks ContactManager's local address book against three rows, in which one uid appears under
 * two categories. The test looks at how searches by pinyin, by part of a phone number and by blank
 * text count that person, and at how clearing the unit category leaves the friend row in place.
 * The manager is a per-application singleton, so the test clears it before inserting anything.
 */
package com.elnoren.mobile.contacts.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The local address book keeps each person once per category; search matches name,
 * pinyin or phone without regard to case and lists a person once; clearing a category keeps the
 * others.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /**
     * Gson turns the person into a JSON tree, fullpinyin is added by name, and the tree is read
     * back into a new object with that field set.
     */
    private static ContactPersonInfo person(String uid, String name, String pinyin, String phone, int cata) {
        ContactPersonInfo p = new ContactPersonInfo();
        p.setUid(uid);
        p.setName(name);
        p.setPhone(phone);
        p.setCata(cata);
        com.google.gson.JsonObject o = new com.google.gson.Gson().toJsonTree(p).getAsJsonObject();
        o.addProperty("fullpinyin", pinyin);
        return new com.google.gson.Gson().fromJson(o, ContactPersonInfo.class);
    }

    @Test
    public void searchAndCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.elnoren.mobile.contacts.ContactsTestSupport.reset();
        ContactManager manager = ContactManager.getInstance(app);
        manager.clear();
        // Uid 1 goes in twice, once as a unit member and once as a friend, so it makes two stored
        // rows.
        manager.insertPersons(Arrays.asList(
                person("1", "张三", "ZhangSan", "13800000001", ContactManager.CATA_UNIT),
                person("1", "张三", "ZhangSan", "13800000001", ContactManager.CATA_FRIEND),
                person("2", "李四", "LiSi", "13900000002", ContactManager.CATA_UNIT)));

        // zhang matches ZhangSan case-insensitively in both of 张三's rows, yet the result has one
        // entry.
        assertEquals(1, manager.searchPersons("zhang").size());
        // 0002 matches the end of 13900000002, so a part of a number is enough to find 李四.
        assertEquals("李四", manager.searchPersons("0002").get(0).getName());
        // A query of only spaces finds nobody rather than everybody.
        assertEquals(0, manager.searchPersons("  ").size());
        assertEquals(1, manager.getPersons(true).size());
        // Three rows: 张三 as unit and as friend, plus 李四 as unit.
        assertEquals(3, manager.getAllPersons().size());

        // Both unit rows go; 张三's friend row stays, so 李四 can no longer be looked up and 张三 still
        // can.
        manager.clearUnitPersons();
        assertEquals(1, manager.getAllPersons().size());
        assertNull(manager.getContact("2"));
        assertEquals("张三", manager.getContact("1").getName());
    }
}
