package com.elnoren.mobile.main.ui;

/**
 * 主界面的标签：标记与 MainTabActivity 的 "tabTag" 相同。
 */
public class HomeTabs {

    /** 切换到某个标签时的回调 */
    public interface OnTabListener {
        void onTabSelected(String tabTag);
    }
}
