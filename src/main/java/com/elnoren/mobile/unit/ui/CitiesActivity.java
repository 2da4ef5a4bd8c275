/*
 * Searches units by name and returns the tapped one as the "unit" extra. Each text change calls
 * load, which numbers the request and runs a UnitLoadRunnable on a new thread. That runnable
 * fetches the list, parses it with parseUnits and posts it back to the UI thread. onUnitsLoaded
 * keeps the list only if no newer request has started. An empty keyword is loaded once when the
 * screen opens.
 */
package com.elnoren.mobile.unit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.unit.UnitInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位：按名称搜索单位，点选后以 "unit"（UnitInfo）返回。
 * 单位列表来自 http://passport.example/api/getUnits?keyword=，应答 {"result":1,"list":[{"fid","name","dxfid","loginType"}]}。
 */
public class CitiesActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * units and names are kept at the same length and order, so one list position indexes both.
     */
    final List<UnitInfo> units = new ArrayList<UnitInfo>();
    final List<String> names = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    /**
     * This counter is written and read only on the UI thread: load runs from onCreate and
     * afterTextChanged, and results arrive through runOnUiThread.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText keywordInput = new EditText(this);
        keywordInput.setHint("输入单位名称");
        keywordInput.setSingleLine(true);
        keywordInput.addTextChangedListener(this);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(keywordInput);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setTitle("选择单位");
        load("");
    }

    void load(String keyword) {
        // For example, typing "a" and then "ab" starts requests 2 and 3; if the reply to request 2
        // arrives last, onUnitsLoaded drops it because 2 is no longer the latest.
        int seq = ++requestSeq;
        new Thread(new UnitLoadRunnable(this, seq, ApiUrls.url(ApiUrls.PASSPORT, "/api/getUnits", "keyword", keyword))).start();
    }

    /** 只采用最近一次请求的结果。 */
    void onUnitsLoaded(int seq, List<UnitInfo> list) {
        if (seq != requestSeq) {
            return;
        }
        // The list is replaced rather than appended to, so each search shows only its own results,
        // and an empty result clears the screen.
        units.clear();
        names.clear();
        units.addAll(list);
        for (UnitInfo unit : list) {
            names.add(unit.getName());
        }
        adapter.notifyDataSetChanged();
    }

    static List<UnitInfo> parseUnits(String json) {
        List<UnitInfo> list = new ArrayList<UnitInfo>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray("list");
            // A reply without "list" yields an empty result; if an element is not an object,
            // parsing stops there and the units read so far are kept.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UnitInfo unit = new UnitInfo();
                unit.setId(o.optString("fid"));
                unit.setName(o.optString("name"));
                unit.setDxfid(o.optString("dxfid"));
                unit.setLoginType(o.optInt("loginType"));
                list.add(unit);
            }
        } catch (Exception e) {
            // 应答不是单位列表
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("unit", units.get(position));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        load(s.toString().trim());
    }
}
