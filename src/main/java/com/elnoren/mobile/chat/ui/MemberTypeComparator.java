package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.Comparator;

/** 比较联系人 成员类型比较器 */
class MemberTypeComparator implements Comparator {
    final CourseGroupActivity host;

    MemberTypeComparator(CourseGroupActivity host) {
        this.host = host;
    }

    @Override
    public int compare(Object left, Object right) {
        return compareByType((ContactPersonInfo) left, (ContactPersonInfo) right);
    }

    /**
     * A left member of type 4 sorts first, as does a left manager value of 5, unless the right one
     * has the same; then they are equal. A right member of
     * type 4, or a right manager value of 3, puts the left one after it. Otherwise higher member
     * types come first: types 2 and 1 give -1.
     */
    public int compareByType(ContactPersonInfo bi1, ContactPersonInfo bi2) {
        int result = -1;
        if (bi1.getMemberType() == 4 && bi2.getMemberType() == 4) {
            result = 0;
        } else if (bi1.getMemberType() != 4) {
            if (bi2.getMemberType() == 4) {
                result = 1;
            } else if (bi1.getManager() != 5) {
                if (bi2.getManager() == 3) {
                    result = 1;
                } else if (bi1.getMemberType() != bi2.getMemberType()) {
                    result = bi2.getMemberType() - bi1.getMemberType();
                } else {
                    result = 0;
                }
            } else if (bi2.getManager() == 5) {
                result = 0;
            }
        }
        return result;
    }

}
