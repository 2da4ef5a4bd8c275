/*
 * DataLoader completion listener that, in onCompleteInBackground, passes the result to
 * DataParser.parseResultStatus with the fragment's activity, reached through the SignBanCallback
 * holder.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * 后台解析请求结果状态
 */
class LoaderCompleteListener implements DataLoader.OnCompleteListener{

    final UserDetailFragment.SignBanCallback holder;

    LoaderCompleteListener(UserDetailFragment.SignBanCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        DataParser.parseResultStatus(holder.fragment.activity, result);
    }
}
