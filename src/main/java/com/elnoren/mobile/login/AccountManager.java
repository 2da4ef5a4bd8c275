/*
 * Keeps the current user and unit as lazily loaded in-memory copies backed by the UserInfoManager
 * and UnitInfoManager stores. When nothing is stored it falls back to a guest user and an empty
 * unit. Most queries go through getCurrentUser, whose JSON string is parsed on demand for
 * per-account info, the Fanya uid, roster rights and the IM account. LoginResponseParser fills
 * that string from the login reply's msg object. setCurrentUser and setCurrentUnit clear their
 * store before saving, and clearSession wipes both stores and resets the cache.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.unit.dao.UnitInfoManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.user.dao.UserInfoManager;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * These are the keys under the JSON "accountInfo" object. getAccountKeyByType maps login type
     * 1 to OPAC_ACCOUNT_KEY and type 2 to FANYA_ACCOUNT_KEY.
     */
    public final static String OPAC_ACCOUNT_KEY = "cx_opac";
    public final static String FANYA_ACCOUNT_KEY = "cx_fanya";

    private static AccountManager instance;
    private UserInfo userInfo;
    private UnitInfo unitInfo;
    private LoginResult loginResult;

    private UnitInfoManager unitStore;
    private UserInfoManager userStore;

    /**
     * Double-checked locking builds the instance once. The context passed in on later calls is
     * ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        // The application context is used so the long-lived stores do not hold on to the caller's
        // context.
        unitStore = UnitInfoManager.getInstance(context.getApplicationContext());
        userStore = UserInfoManager.getInstance(context.getApplicationContext());
    }

    public UnitInfo getCurrentUnit() {
        // The unit is loaded on first use, by the current user's unitId. A guest has unitId "", so
        // this normally falls through to an empty unit.
        if (unitInfo == null) {
            String unitId = getCurrentUser().getUnitId();
            unitInfo = unitStore.getUnit(unitId);
            if (unitInfo == null) {
                unitInfo = createEmptyUnit();
            }
        }
        return unitInfo;
    }

    public UnitInfo createEmptyUnit() {
        UnitInfo unitInfo = new UnitInfo();
        unitInfo.setId("");
        unitInfo.setDxfid("");
        unitInfo.setName("");
        return unitInfo;
    }

    public UserInfo getCurrentUser() {
        // The user is loaded once. Whether it is a stored user or a new guest, the cached copy
        // gets loginState 0, so isLoggedIn stays false until something sets state 1 on this
        // object.
        if (userInfo == null) {
            userInfo = userStore.getUser();
            if (userInfo == null) {
                userInfo = createGuestUser();
            }
            userInfo.setLoginState(0);
        }
        return userInfo;
    }

    public String getCurrentUserId(){
        UserInfo info = getCurrentUser();
        return info.id;
    }

    public UserInfo createGuestUser() {
        UserInfo userInfo = new UserInfo();
        userInfo.setName("guest");
        userInfo.setId("");
        userInfo.setUnitId("");
        userInfo.setLoginState(0);
        return userInfo;
    }

    /**
     * An empty name is ignored. Otherwise the name is written to both the cached user and the
     * store.
     */
    public void updateRealName(String realName){
        if (!StringUtils.isEmpty(realName)){
            getCurrentUser().setRealName(realName);
            userStore.updateRealName(getCurrentUserId(),realName);
        }
    }

    public void setCurrentUser(UserInfo u) {
        // The store is cleared first, so it holds at most this user. The cache switches only if
        // the save succeeds; if the save fails, the store is left empty and the previous user
        // stays cached.
        userStore.clear();
        if (userStore.saveUser(u)) {
            this.userInfo = u;
        }
    }

    public void saveUser(UserInfo u) {
        // This only updates an existing record; a user whose id is not in the store is not added.
        if (userStore.exists(u.getId())) {
            userStore.updateUser(u);
        }
    }

    public void setCurrentUnit(UnitInfo u) {
        // The unit is handled like setCurrentUser: clear the store, and update the cache only on a
        // successful save.
        unitStore.clear();
        if (unitStore.saveUnit(u)) {
            this.unitInfo = u;
        }
    }


    /**
     * Afterwards getCurrentUser and getCurrentUnit return the new guest and empty unit directly,
     * without reading the stores again.
     */
    public void clearSession() {
        userStore.clear();
        unitStore.clear();
        userInfo = createGuestUser();
        unitInfo = createEmptyUnit();
        loginResult = null;
    }

    /**
     * An empty or null id and the id "0" both count as invalid. The unit itself must not be null.
     */
    public boolean isValidUnit(UnitInfo unit) {
        return !(TextUtils.isEmpty(unit.getId()) || unit.getId().equals("0"));
    }

    public boolean isGuest() {
        return getCurrentUser().getName().equals("guest");
    }

    public boolean isLoggedIn() {
        int loginState = getCurrentUser().getLoginState();
        return loginState == 1;
    }

    public int getLoginState2() {
        return getCurrentUser().getLoginState();
    }

    /**
     * An unknown type maps to the key "", which makes parseAccountInfo return the top-level JSON
     * without accountInfo. The loginId is then overwritten with the requested type in every case.
     */
    public LoginAccountInfo getAccountInfoByType(int type) {
        String key = getAccountKeyByType(type);
        LoginAccountInfo accountInfo = getAccountInfoByKey(key);
        accountInfo.setLoginId(type);
        return accountInfo;
    }

    public LoginAccountInfo getAccountInfoByKey(String key) {
        String jsonStr = getCurrentUser().getJsonString();
        return parseAccountInfo(jsonStr, key);
    }

    /** 当前用户在本应用的 id，课堂网页的 tid 参数用它。 */
    public String getTid() {
        return getCurrentUserId();
    }

    /** 课堂网页的 uid 参数：Fanya uid。 */
    public String getUid() {
        return getFanyaUid();
    }

    /**
     * 获取Fanya uid
     */
    public String getFanyaUid() {
        // This returns "" when the JSON fails to parse or when accountInfo or its cx_fanya entry
        // is missing. Parse failures are printed, not thrown.
        String uid = "";
        String jsonStr = getCurrentUser().getJsonString();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONObject accountInfo = json.optJSONObject("accountInfo");
            if (accountInfo != null) {
                JSONObject fanya = accountInfo.optJSONObject(FANYA_ACCOUNT_KEY);
                if (fanya != null) {
                    uid = fanya.optString("uid");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return uid;
    }

    /**
     * 获取好友与聊天权限
     */
    public int getRosterRights() {
        // rosterrights is read from the top level of the user JSON. It is 0 when the key is absent
        // or the JSON does not parse.
        int rosterrights = 0;
        String jsonStr = getCurrentUser().getJsonString();
        try {
            JSONObject json = new JSONObject(jsonStr);
            rosterrights = json.optInt("rosterrights");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rosterrights;
    }


    public ImAccountInfo getImAccount() {
        ImAccountInfo accountInfo = null;
        // The value at accountInfo.imAccount is deserialized with Gson. The method returns null
        // when the user JSON is empty, either object is missing or the JSON is malformed.
        String jsonStr = getCurrentUser().getJsonString();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject accountInfoStr = json.optJSONObject("accountInfo");
                if (accountInfoStr != null) {
                    JSONObject imAccoutJson = accountInfoStr.optJSONObject("imAccount");
                    if (imAccoutJson != null) {
                        String result = imAccoutJson.toString();
                        Gson gson = new Gson();
                        accountInfo = gson.fromJson(result, ImAccountInfo.class);
                        return accountInfo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return accountInfo;
    }

    public void setImAccount(ImAccountInfo imAccountInfo) {
        // The IM account is serialized into accountInfo.imAccount and persisted via saveUser. It
        // is only saved when the user JSON is non-empty and already has an accountInfo object, and
        // saveUser skips users not in the store. The cached user's JSON is updated either way once
        // those checks pass.
        if (imAccountInfo != null) {
            UserInfo u = getCurrentUser();
            String jsonStr = u.getJsonString();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONObject accountInfo = json.optJSONObject("accountInfo");
                    if (accountInfo != null) {
                        Gson gson = new Gson();
                        String result = gson.toJson(imAccountInfo);
                        JSONObject imAccoutJson = new JSONObject(result);
                        accountInfo.put("imAccount", imAccoutJson);
                        u.setJsonString(json.toString());
                        saveUser(u);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This always returns a non-null object. With an empty key it strips accountInfo and returns
     * the remaining top-level JSON with loginId 0. Otherwise it copies loginId, the URLs, the tip
     * texts and the raw JSON from accountInfo[accountKey]. A missing entry yields a blank object.
     */
    private LoginAccountInfo parseAccountInfo(String jsonStr, String accountKey) {
        LoginAccountInfo accountInfo = new LoginAccountInfo();
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                if (TextUtils.isEmpty(accountKey)) {
                    json.remove("accountInfo");
                    accountInfo.setLoginId(0);
                    accountInfo.setJsonString(json.toString());
                }
                JSONObject accountInfoStr = json.optJSONObject("accountInfo");
                if (accountInfoStr != null) {
                    JSONObject keyAccountJson = accountInfoStr.optJSONObject(accountKey);
                    if (keyAccountJson != null) {
                        accountInfo.setLoginId(keyAccountJson.optInt("loginId"));
                        accountInfo.setBoundUrl(keyAccountJson.optString("boundUrl"));
                        accountInfo.setLoginUrl(keyAccountJson.optString("loginUrl"));
                        accountInfo.setTipTitle(keyAccountJson.optString("tiptitle"));
                        accountInfo.setTipUname(keyAccountJson.optString("tipuname"));
                        accountInfo.setTipPwd(keyAccountJson.optString("tippwd"));
                        accountInfo.setJsonString(keyAccountJson.toString());
                    }
                }
            }
        }
        return accountInfo;
    }

    public String getAccountKeyByType(int loginType) {
        String accountKey = "";
        if (loginType == 1) {
            accountKey = OPAC_ACCOUNT_KEY;
        } else if (loginType == 2) {
            accountKey = FANYA_ACCOUNT_KEY;
        }
        return accountKey;
    }

    /**
     * This is the inverse of getAccountKeyByType: any other key gives 0. accountKey must not be
     * null.
     */
    public int getAccountTypeByKey(String accountKey) {
        int accountType = 0;
        if (accountKey.equals(OPAC_ACCOUNT_KEY)) {
            accountType = 1;
        } else if (accountKey.equals(FANYA_ACCOUNT_KEY)) {
            accountType = 2;
        }
        return accountType;
    }

    /**
     * The login result lives only in memory and is set back to null by clearSession.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
