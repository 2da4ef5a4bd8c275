/*
 * Wraps exactly one of a person, a department or a group, chosen by the constructor, which also
 * stores that kind's enum ordinal. The other two getters return null. Callers should therefore
 * check getMemberType against MEMBER_TYPE ordinals (0 person, 1 department, 2 group) before
 * reading.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.group.Group;

/**
 * 已选成员列表中的一项：一个人、一个部门或一个小组，memberType 为 MEMBER_TYPE 的序号。
 */
public class ChooseMember {

    /**
     * Reordering these constants changes the stored ordinals and the meaning of memberType.
     */
    public enum MEMBER_TYPE {
        PERSONAL, DEPARTMENT, GROUP
    }

    private int memberType;
    private ContactPersonInfo personal;
    private ContactsDepartmentInfo department;
    private Group group;

    public ChooseMember(ContactPersonInfo personal) {
        this.personal = personal;
        memberType = MEMBER_TYPE.PERSONAL.ordinal();
    }

    public ChooseMember(ContactsDepartmentInfo department) {
        this.department = department;
        memberType = MEMBER_TYPE.DEPARTMENT.ordinal();
    }

    public ChooseMember(Group group) {
        this.group = group;
        memberType = MEMBER_TYPE.GROUP.ordinal();
    }

    public int getMemberType() {
        return memberType;
    }

    public ContactPersonInfo getPersonal() {
        return personal;
    }

    public ContactsDepartmentInfo getDepartment() {
        return department;
    }

    public Group getGroup() {
        return group;
    }
}
