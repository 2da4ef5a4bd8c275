/*
 * A process-wide store of units, each saved as Gson JSON under its own id in a private preferences
 * file, so several units can be kept and read back by id.
 */
package com.elnoren.mobile.unit.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.unit.UnitInfo;
import com.google.gson.Gson;

/**
 * 保存当前单位（SharedPreferences 中的一条 JSON，键为单位 id）。
 */
public class UnitInfoManager {

    private static final String PREFS = "unit_info";

    private static UnitInfoManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public static synchronized UnitInfoManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context means the singleton keeps no activity alive,
            // whichever context calls this first.
            instance = new UnitInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    private UnitInfoManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean saveUnit(UnitInfo unit) {
        if (unit == null || unit.getId() == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded; a null unit or a
        // null id returns false without writing anything.
        return prefs.edit().putString(unit.getId(), gson.toJson(unit)).commit();
    }

    /**
     * 没有这个单位时返回 null。
     */
    public UnitInfo getUnit(String unitId) {
        String json = unitId == null ? null : prefs.getString(unitId, null);
        return json == null ? null : gson.fromJson(json, UnitInfo.class);
    }

    public void clear() {
        // Removes every stored unit, not just one.
        prefs.edit().clear().commit();
    }
}
