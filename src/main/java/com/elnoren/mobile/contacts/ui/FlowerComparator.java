package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.Comparator;

/**
 * Orders persons by one flower statistic chosen by the fragment's current sortMode, with higher
 * values first. Persons without flower data always sort after those with data. Two persons who
 * both lack data compare equal. Any mode outside 1 to 5 makes every pair with data compare equal.
 */
class FlowerComparator implements Comparator<ContactPersonInfo> {
    final ContactSelectFragment owner;

    FlowerComparator(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ContactPersonInfo p1, ContactPersonInfo p2) {
        return compareByFlower(p1, p2);
    }

    public int compareByFlower(ContactPersonInfo p1, ContactPersonInfo p2) {
        int result = 0;
        UserFlowerData flower1 = p1.getUserFlowerData();
        UserFlowerData flower2 = p2.getUserFlowerData();
        // Example: p1 without data and p2 with data gives 1, so p1 moves after p2; the reverse
        // case gives -1.
        if (flower1 == null) {
            result = flower2 == null ? 0 : 1;
        } else if (flower2 == null) {
            result = -1;
        } else if (owner.sortMode == 1) {
            long ver1 = flower1.getMySpecialsSubCount();
            long ver2 = flower2.getMySpecialsSubCount();
            // This field is a long, so the difference is turned into just its sign and never
            // narrowed to an int. Example: counts 5 and 9 give diff 4, so the result is 1 and p1,
            // with fewer, goes after p2.
            long diff = ver2 - ver1;
            if (diff != 0) {
                result = diff > 0 ? 1 : -1;
            }
        } else if (owner.sortMode == 2) {
            int ver1 = flower1.getPv();
            int ver2 = flower2.getPv();
            // This is descending by subtraction. Example: pv 10 for p1 and 30 for p2 gives 20, a
            // positive value, so the person with 30 views comes first.
            result = ver2 - ver1;
        } else if (owner.sortMode == 3) {
            int ver1 = flower1.getNote_topic_count();
            int ver2 = flower2.getNote_topic_count();
            result = ver2 - ver1;
        } else if (owner.sortMode == 4) {
            int ver1 = flower1.getSubCount();
            int ver2 = flower2.getSubCount();
            result = ver2 - ver1;
        } else if (owner.sortMode == 5) {
            int ver1 = flower1.getReadDuration();
            int ver2 = flower2.getReadDuration();
            result = ver2 - ver1;
        }
        return result;
    }
}
