package com.elnoren.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the book reader engine (pdz, epub, umd, ... rendering is not rebuilt). It
 * opens the file given as the intent's data: a .txt book is shown as text, any other format by
 * its name with a note that this build cannot render it.
 */
public class ReaderEx4Phone extends Activity {

    private static final int MAX_TEXT_BYTES = 512 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);

        Uri data = getIntent().getData();
        File file = data == null || data.getPath() == null ? null : new File(data.getPath());
        if (file == null || !file.isFile()) {
            textView.setText("找不到要打开的书");
        } else if (file.getName().toLowerCase().endsWith(".txt")) {
            setTitle(file.getName());
            textView.setText(readText(file));
        } else {
            setTitle(file.getName());
            textView.setText(file.getName() + "\n\n此版本无法显示该格式的书");
        }
    }

    private static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1 && out.size() < MAX_TEXT_BYTES) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "读取失败：" + e.getMessage();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // 关闭失败不影响已读出的内容
                }
            }
        }
    }
}
