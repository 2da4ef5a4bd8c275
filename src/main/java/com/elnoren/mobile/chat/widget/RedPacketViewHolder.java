/*
 * Finds every view of the red packet form once, by id, in the inflated root. Screens then use
 * these fields instead of calling findViewById again.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The views of the red packet form.
 */
public class RedPacketViewHolder {

    public final Button btnBack;
    public final TextView tvTitle;
    public final TextView tvError;
    public final View countLayout;
    public final EditText etCount;
    public final TextView tvMemberCount;
    public final TextView tvAmountLabel;
    public final View luckyTag;
    public final EditText etAmount;
    public final View modeSwitchLayout;
    public final TextView tvModeHint;
    public final TextView tvModeSwitch;
    public final EditText etTitle;
    public final TextView tvTotal;
    public final Button btnSend;
    public final View sendMask;
    public final View loadingView;

    /**
     * root must be the inflated form layout. An id missing from it leaves its field null, and an
     * id that names a different view type throws ClassCastException here. The fields are final, so
     * the holder stays tied to this one root.
     */
    public RedPacketViewHolder(View root) {
        btnBack = (Button) root.findViewById(R.id.btnBack);
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvError = (TextView) root.findViewById(R.id.tvError);
        countLayout = root.findViewById(R.id.countLayout);
        etCount = (EditText) root.findViewById(R.id.etCount);
        tvMemberCount = (TextView) root.findViewById(R.id.tvMemberCount);
        tvAmountLabel = (TextView) root.findViewById(R.id.tvAmountLabel);
        luckyTag = root.findViewById(R.id.luckyTag);
        etAmount = (EditText) root.findViewById(R.id.etAmount);
        modeSwitchLayout = root.findViewById(R.id.modeSwitchLayout);
        tvModeHint = (TextView) root.findViewById(R.id.tvModeHint);
        tvModeSwitch = (TextView) root.findViewById(R.id.tvModeSwitch);
        etTitle = (EditText) root.findViewById(R.id.etTitle);
        tvTotal = (TextView) root.findViewById(R.id.tvTotal);
        btnSend = (Button) root.findViewById(R.id.btnSend);
        sendMask = root.findViewById(R.id.sendMask);
        loadingView = root.findViewById(R.id.loadingView);
    }
}
