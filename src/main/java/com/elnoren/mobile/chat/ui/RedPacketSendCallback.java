/*
 * Handles the packet creation response. On success it stores the returned packet on the fragment,
 * wraps its signed params in an order JSON and opens the pay screen for a result under
 * REQUEST_CODE_PAY, which RedPacketFragment.onActivityResult waits for. On failure it shows the
 * server's error or a default message.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.RedPacketForPay;
import com.elnoren.mobile.payment.ui.PayActivity;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RedPacketSendCallback extends TaskCallback {

    RedPacketSendCallback(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    public void onPostExecute(Object result) {
        // When the host is finishing, the response is dropped and no views are touched.
        if (AvatarLoader.isFinishing(fragment.hostActivity)) {
            return;
        }
        fragment.viewHolder.loadingView.setVisibility(View.GONE);
        TMsg<RedPacketForPay> msg = (TMsg) result;
        if (msg.getResult() == 1) {
            RedPacketForPay redPacket = msg.getMsg();
            fragment.redPacket = redPacket;
            JSONObject object = new JSONObject();
            try {
                object.put("params", redPacket.getParams());
                object.put("params_sign", redPacket.getParams_sign());
                String orderInfo = object.toString();
                Intent intent = new Intent(fragment.hostActivity, PayActivity.class);
                Bundle bundle = new Bundle();
                // money is the whole payment in cents in every mode, even when the request sent
                // only a per-packet fee.
                bundle.putInt("money", fragment.totalAmount);
                bundle.putString("orderInfo", orderInfo);
                bundle.putString("orderTitle", "发红包");
                bundle.putInt("category", 3);
                intent.putExtras(bundle);
                fragment.startForResult(intent, RedPacketFragment.REQUEST_CODE_PAY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The uuid is cleared even if building the order failed, so the next send gets a new
            // one; after a failed response it is kept for a retry.
            fragment.packetUuid = null;
        } else {
            String errorMsg = msg.getErrorMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "创建红包失败";
            }
            ToastUtils.showText(fragment.hostActivity, errorMsg);
        }
    }

    final RedPacketFragment fragment;

}
