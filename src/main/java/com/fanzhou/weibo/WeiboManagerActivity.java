package com.fanzhou.weibo;

import com.fanzhou.ui.NotInstalledActivity;

/**
 * Managing the Weibo accounts bound for sharing; Weibo is an outside service this build does not
 * reach, so this is a plain stand-in screen.
 */
public class WeiboManagerActivity extends NotInstalledActivity {

    @Override
    protected String getModuleName() {
        return "微博绑定";
    }
}
