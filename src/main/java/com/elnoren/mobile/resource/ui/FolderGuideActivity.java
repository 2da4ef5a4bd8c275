/*
 * Shows the guide text and a confirm button in a layout built in code. The button sets RESULT_OK
 * and closes, so the caller can tell the guide was confirmed.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

/**
 * Explains, on a long press of a folder, how folders are managed; "知道了" returns RESULT_OK.
 */
public class FolderGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, while the text size below is in sp, as setTextSize with a
        // float uses.
        root.setPadding(48, 48, 48, 48);
        TextView guide = new TextView(this);
        guide.setText("文件夹不能左滑操作：点开文件夹管理其中的资源，在“文件夹列表”中排序、移动或删除文件夹。");
        guide.setTextSize(16);
        root.addView(guide);
        Button ok = new Button(this);
        ok.setText("知道了");
        ok.setOnClickListener(this);
        root.addView(ok);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // Only the button has this listener. Leaving with back skips this line, so the result
        // stays RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
