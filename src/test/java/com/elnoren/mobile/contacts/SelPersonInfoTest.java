/*
 * Checks SelPersonInfo's bookkeeping of picked people by source number: its merged lists, its
 * all-people list that counts a uid once, the two removal calls, which differ on the custom source
 * 9, and a parcel round trip. A single test builds one selection and checks it after each step, so
 * every count depends on the steps before it.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The picker keeps people by source; list_person holds each person once; removing a person
 * leaves the custom address book source (9) alone; the selection survives a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class SelPersonInfoTest {

    /**
     * Builds a bare person with a uid, a display name derived from that uid and a source type,
     * which is all these checks look at.
     */
    private static ContactPersonInfo person(String uid, int type) {
        ContactPersonInfo p = new ContactPersonInfo();
        p.setUid(uid);
        p.setName("用户" + uid);
        p.setType(type);
        return p;
    }

    @Test
    public void sourcesRemovalAndParcel() {
        SelPersonInfo info = new SelPersonInfo();
        info.addItem(person("a", 2));
        info.addItem(person("b", 3));
        ArrayList<ContactPersonInfo> custom = new ArrayList<ContactPersonInfo>();
        custom.add(person("c", 9));
        custom.add(person("a", 9));
        info.setPersonList(custom, 9);

        // Sources 3 and 2 together hold b and a, so the merged list has two entries.
        assertEquals(2, info.getPersonList(3, 2).size());
        // Uid a sits in both source 2 and source 9, yet the all-people list has three entries: a,
        // b and c.
        assertEquals(3, info.getList_person_all().size());

        // The type passed here is 0, yet a leaves source 2 (the merged count drops from 2 to 1)
        // while source 9 still holds both c and a.
        info.removePerson(person("a", 0));
        assertEquals(1, info.getPersonList(3, 2).size());
        assertEquals(2, info.getPersonList(9).size());
        // Only this call takes a out of source 9, leaving c alone.
        info.removeBuPerson(person("a", 9));
        assertEquals(1, info.getPersonList(9).size());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound before the copy is
        // read.
        parcel.setDataPosition(0);
        SelPersonInfo copy = (SelPersonInfo) SelPersonInfo.CREATOR.createFromParcel(parcel);
        // The copy counts b and c, the two people left after both removals.
        assertEquals(2, copy.getSize());
        assertEquals("c", copy.getPersonList(9).get(0).getUid());
    }
}
