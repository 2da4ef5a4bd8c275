/*
 * Bottom tab bar for screens other than the main one. Checking a tab starts MainTabActivity with
 * that tab's tag, and the clear-top and single-top flags bring back the existing main screen,
 * close whatever sits above it and deliver the tag through onNewIntent.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.elnoren.mobile.R;

/**
 * 其他界面底部的主界面标签栏：点一个标签回到主界面的该标签（CLEAR_TOP | SINGLE_TOP）。
 */
public class HomeBottomFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_bar, container, false);
        ((RadioGroup) view.findViewById(R.id.rgMainTabs)).setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // TAB_IDS and TAB_TAGS are parallel arrays, so the matching index picks the tag; an
        // unknown id starts nothing.
        for (int i = 0; i < MainTabActivity.TAB_IDS.length; i++) {
            if (MainTabActivity.TAB_IDS[i] == checkedId) {
                Intent intent = new Intent(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(MainTabActivity.EXTRA_TAB_TAG, MainTabActivity.TAB_TAGS[i]);
                startActivity(intent);
            }
        }
    }
}
