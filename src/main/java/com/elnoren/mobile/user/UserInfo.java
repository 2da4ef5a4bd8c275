/*
 * A serializable holder for the logged-in user's profile, with bean-style getters and setters and
 * the raw login JSON kept in jsonString. It adds two helpers beyond the accessors. isRealNameAuth
 * depends only on realName. replaceFanYaDomain rewrites the old base URL to the new one in
 * avatarUrl and jsonString when AppConfig.useNewDomain is set. The int fields read 0 until they
 * are set.
 */
package com.elnoren.mobile.user;

import android.text.TextUtils;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CacheCleaner;

import java.io.Serializable;

/**
 * 登录用户的信息，来自登录接口的 msg 字段（jsonString 保存原始 JSON）。
 */
public class UserInfo implements Serializable {

    /**
     * A fixed value keeps previously serialized instances readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other fields, id is public, so it can be read or changed without going through
     * getId and setId.
     */
    public String id;
    private String name;
    private String password;
    private String realName;
    private String nickName;
    private String puid;
    private String unitId;
    private String email;
    private String phone;
    private int sex;
    private String avatarUrl;
    private String department;
    private int accountType;
    private int boundAccount;
    private String codeInfo;
    private String codeInfos;
    private String cxId;
    private String invitecode;
    /**
     * Holds the original JSON text; replaceFanYaDomain edits it in place, so after that call it
     * can differ from the server's reply wherever the old base URL appeared.
     */
    private String jsonString;
    private int loginState;
    private int mainType;
    private int rights;
    private String roleId;
    private int type;
    private String unitConfig;
    private String unitConfigInfo;
    private String uName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getBoundAccount() {
        return boundAccount;
    }

    public void setBoundAccount(int boundAccount) {
        this.boundAccount = boundAccount;
    }

    public String getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(String codeInfo) {
        this.codeInfo = codeInfo;
    }

    public String getCodeInfos() {
        return codeInfos;
    }

    public void setCodeInfos(String codeInfos) {
        this.codeInfos = codeInfos;
    }

    public String getCxId() {
        return cxId;
    }

    public void setCxId(String cxId) {
        this.cxId = cxId;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitConfig() {
        return unitConfig;
    }

    public void setUnitConfig(String unitConfig) {
        this.unitConfig = unitConfig;
    }

    public String getUnitConfigInfo() {
        return unitConfigInfo;
    }

    public void setUnitConfigInfo(String unitConfigInfo) {
        this.unitConfigInfo = unitConfigInfo;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    /**
     * 实名认证：已填写真实姓名。
     */
    public boolean isRealNameAuth() {
        // TextUtils.isEmpty covers both null and an empty string, so either counts as not
        // authenticated; text made only of whitespace still counts as authenticated.
        return !TextUtils.isEmpty(realName);
    }

    /**
     * 单位使用泛雅新域名时（AppConfig.useNewDomain），把头像和原始 JSON 里的
     * 旧域名（CacheCleaner.OLD_BASE_URL）换成新域名（NEW_BASE_URL）。
     */
    public void replaceFanYaDomain() {
        // With the flag off the method returns here and no field changes, whatever the fields
        // hold.
        if (!AppConfig.useNewDomain) {
            return;
        }
        if (avatarUrl != null) {
            // String.replace swaps every occurrence, not just the first. Null fields are skipped,
            // and no field other than these two is rewritten.
            avatarUrl = avatarUrl.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
        }
        if (jsonString != null) {
            jsonString = jsonString.replace(CacheCleaner.OLD_BASE_URL, CacheCleaner.NEW_BASE_URL);
        }
    }
}
