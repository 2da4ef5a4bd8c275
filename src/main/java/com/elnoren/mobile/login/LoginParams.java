/*
 * Plain holder for either kind of login request; LoginTask treats a non-null loginName as a
 * validation request and otherwise logs in with username, password and sid.
 */
package com.elnoren.mobile.login;

/**
 * 登录任务的参数：用户名、密码和单位（sid）登录，或旧账号验证时的账号、手机/邮箱和动态密码。
 */
public class LoginParams {
    private String username;
    private String password;
    /**
     * Sent as the unit id in decimal, e.g. 1024 gives "1024".
     */
    private int sid;
    private int loginMode;

    /**
     * When non-null, LoginTask validates with this field set instead of logging in.
     */
    private String loginName;
    private String loginPassword;
    /**
     * Unit id for validation, used like sid.
     */
    private int schoolId;
    private int type;
    /**
     * When non-null, validation compares only the phone; email is compared only when phone is
     * null, and both null never match.
     */
    private String phone;
    private String email;
    /**
     * Validation's login reads loginPassword, not this field.
     */
    private String verifyPassword;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifyPassword() {
        return verifyPassword;
    }

    public void setVerifyPassword(String verifyPassword) {
        this.verifyPassword = verifyPassword;
    }
}
