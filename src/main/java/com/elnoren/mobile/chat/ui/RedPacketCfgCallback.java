/*
 * Fills in the fragment's red packet limits: the server config when the result is 1, otherwise a
 * new config. In both cases a fee cap or size that reads zero is replaced by a default.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.RedPacketCfg;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

class RedPacketCfgCallback extends TaskCallback {

    RedPacketCfgCallback(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.viewHolder.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.viewHolder.loadingView.setVisibility(View.GONE);
        TData<RedPacketCfg> data = (TData) result;
        if (data.getResult() == 1) {
            fragment.config = data.getData();
        } else {
            fragment.config = new RedPacketCfg();
        }
        if (fragment.config.getFee() == 0) {
            // Fee is in cents, so 20000 matches the 200元 label; that label also appears in the
            // over-cap error text.
            fragment.config.setFee(20000);
            fragment.config.setFormartFee("200元");
        }
        if (fragment.config.getSize() == 0) {
            // Size caps how many packets one send may hold.
            fragment.config.setSize(200);
        }
    }


    final RedPacketFragment fragment;


}
