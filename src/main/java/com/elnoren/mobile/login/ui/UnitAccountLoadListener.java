/*
 * Parses the unit account response on the loader's background thread: non-empty raw data becomes a
 * UnitAccountData with status 1, while empty data sets status 0 and a default error message unless
 * a message already exists.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

class UnitAccountLoadListener implements DataLoader.OnCompleteListener {

    final PersonProfileFragment.UnitAccountLoaderCallback callback;

    UnitAccountLoadListener(PersonProfileFragment.UnitAccountLoaderCallback uALC) {
        this.callback = uALC;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        String rawData = result.getRawData();
        if (!StringUtils.isEmpty(rawData)) {
            Gson gson = new Gson();
            // Malformed JSON is not caught here, so the Gson exception propagates out of this
            // method.
            UnitAccountData accountData = gson.fromJson(rawData, UnitAccountData.class);
            result.setStatus(1);
            result.setData(accountData);
        } else {
            result.setStatus(0);
            if (StringUtils.isEmpty(result.getMessage()))
                result.setMessage("获取帐号信息失败了");
        }
    }
}
