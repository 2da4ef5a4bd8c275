/*
 * Lists every forward target as a plain text row and lets the user either pick an available target
 * or long-press any target to move it to the top. The options list is the single source of order:
 * refresh rebuilds the labels from it, and setResultList packs a copy of it into the result each
 * time it changes. A result is set as soon as the screen opens, so leaving by back still returns
 * RESULT_OK with the current order and no "option".
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * "更多" of the forward screen: every forward target in its current order. A tap forwards there;
 * a long press moves the target to the top. Either way the order goes back as
 * "forwardOptionList" (and the tapped target as "option").
 */
public class ForwardOptionSortActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ArrayList<ForwardOption> options;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多");
        Bundle args = getIntent().getBundleExtra("args");
        // A missing "args" bundle or list falls back to an empty list, which shows an empty screen
        // rather than failing.
        options = args == null ? null : args.<ForwardOption>getParcelableArrayList("forwardOptionList");
        if (options == null) {
            options = new ArrayList<>();
        }
        ListView listView = new ListView(this);
        // Row labels are kept in the same positions as options, so a clicked position indexes
        // straight into options.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        setContentView(listView);
        refresh();
        setResultList(null);
    }

    private void refresh() {
        adapter.clear();
        for (ForwardOption option : options) {
            // Unavailable targets stay listed but carry a "（不可用）" suffix.
            adapter.add(option.isAvailable() ? option.getOption() : option.getOption() + "（不可用）");
        }
        adapter.notifyDataSetChanged();
    }

    private void setResultList(ForwardOption chosen) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Wrapped in a new ArrayList so the bundle gets its own list object even though options
        // keeps changing.
        bundle.putParcelableArrayList("forwardOptionList", new ArrayList<>(options));
        if (chosen != null) {
            bundle.putParcelable("option", chosen);
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ForwardOption option = options.get(position);
        // Taps on unavailable targets are ignored; the screen stays open and the result is
        // unchanged.
        if (!option.isAvailable()) {
            return;
        }
        setResultList(option);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the pressed item to index 0 and shifts the rest down; for [A, B, C], a long press
        // at position 2 gives [C, A, B].
        options.add(0, options.remove(position));
        refresh();
        // The result is refreshed after each move so the new order survives leaving the screen by
        // back.
        setResultList(null);
        return true;
    }
}
