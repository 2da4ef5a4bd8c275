package com.elnoren.mobile.main.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.ui.ResourceSearchFragment;

/**
 * 搜索我的资源：ResourceSearchFragment 全屏显示，启动参数 "args"（可带 folderId）交给它。
 */
public class MySubDataSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ResourceSearchFragment.newInstance(getIntent().getBundleExtra("args")))
                    .commit();
        }
    }
}
