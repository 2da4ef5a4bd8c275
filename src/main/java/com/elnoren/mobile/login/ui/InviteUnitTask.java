/*
 * Fetches a user's invite units in the background and stores a summary in SharedPreferences.
 * doInBackground treats the first parameter as the URL, and loadUnits downloads and parses the
 * reply into TDataList<InviteUnit>, or builds an error result through AccountService.
 * onPostExecute passes that result to saveUnits, which writes the summary under the "json" key of
 * the "inviteUnit" preferences. It then calls the service's onUserLoaded with the unit and user
 * given to the constructor, whether or not the fetch succeeded.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.core.R;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录刷新 邀请单位AsyncTask
 */
class InviteUnitTask extends AsyncTask{

    final AccountService service;
    final UnitInfo unit;
    final UserInfo user;

    InviteUnitTask(AccountService service, UnitInfo unit, UserInfo user) {
        this.service = service;
        this.unit = unit;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] arr) {
        // Works only when execute was given String arguments; params[0] must be the URL.
        String[] p = (String[]) arr;
        return loadUnits(p);
    }

    @Override
    protected void onPostExecute(Object obj) {
        saveUnits((TDataList<InviteUnit>) obj);
    }

    protected TDataList<InviteUnit> loadUnits(String... params) {
        TDataList<InviteUnit> dataList;
        // 获取邀请单位
        try {
            String json = HttpUtils.getContent(params[0]);
            if (EmptyUtils.isEmpty(json)) {
                // An empty reply is not parsed; it becomes an error result carrying the
                // data-get-error text.
                dataList = service.buildErrorResult(service.context, null, service.context.getString(R.string.exception_data_get_error));
            } else {
                ParameterizedType type = AccountService.parameterizedType(TDataList.class, InviteUnit.class);
                Gson gson = new Gson();
                // If the reply parses to null, the next line throws NullPointerException, and the
                // catch below turns it into an error result.
                dataList = (TDataList<InviteUnit>) gson.fromJson(json, type);
                // Missing data or list is replaced with empty ones, so saveUnits can read the list
                // without null checks.
                if (dataList.getData() == null) {
                    dataList.setData(new TList<InviteUnit>());
                }
                if (dataList.getData().getList() == null) {
                    dataList.getData().setList(new ArrayList<InviteUnit>());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network or parsing, becomes an error result that carries the
            // exception instead of a message.
            dataList = service.buildErrorResult(service.context, e, null);
        }
        return dataList;
    }

    protected void saveUnits(TDataList<InviteUnit> dataList) {
        final JSONObject jsonObject = new JSONObject();
        final SharedPreferences prefs = service.context.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
        InviteUnit inviteUnit = null;
        try {
            // On success the list size is always stored; for example, three units with only the
            // second active store size 3 plus that unit's displayname, dwcode and weburl.
            if (dataList.getResult() == 1) {
                ArrayList<InviteUnit> units = (ArrayList<InviteUnit>) dataList.getData().getList();
                jsonObject.put("size", units.size());
                for (InviteUnit unit : units) {
                    // Only the first unit with isActive 1 is kept; if none is active, only the
                    // size is stored.
                    if (unit.getIsActive() == 1) {
                        inviteUnit = unit;
                        break;
                    }
                }
                if (inviteUnit != null) {
                    jsonObject.put("displayname", inviteUnit.getDisplayname());
                    jsonObject.put("dwcode", inviteUnit.getDwcode());
                    jsonObject.put("weburl", inviteUnit.getWeburl());
                }
                prefs.edit().putString("json", jsonObject.toString()).commit();
            } else if (StringUtils.isBlank(prefs.getString("json", ""))) {
                jsonObject.put("size", 0);
                prefs.edit().putString("json", jsonObject.toString()).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here unit is the constructor's field, not the loop variable, and listeners are notified
        // even after failures.
        service.loginListeners.onUserLoaded(unit, user);
    }
}
