/*
 * Plain holder for an invitation-code check. It carries the code itself, the name of the field the
 * user still has to fill and a description to show as the prompt.
 */
package com.elnoren.mobile.login;

/**
 * 验证邀请码的结果数据：邀请码、还需填写的字段名和说明。
 */
public class ValidInvitationCodeResult {
    private String invitecode;
    private String field;
    private String des;

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
