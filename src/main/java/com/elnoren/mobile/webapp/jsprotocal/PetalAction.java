/*
 * Shows a petal detail dialog that the page requests under CLIENT_SHOW_PETAL. handleMessage reads
 * a numeric type: type 1 parses a user's flowers and profile into a FlowerDetailDialog, but only
 * when an account is logged in; type 2 reads petalInfo.count into a SubFlowerData for a
 * SubFlowerDialog. Either dialog can be cancelled by touching outside it and is registered with
 * PopupManager after it is shown. Parse errors are logged and leave the screen unchanged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.flower.FlowerDetailDialog;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerDialog;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PetalAction extends BaseJsProtocol {

    /**
     * These are the values of the request's type field. Any other value is ignored, including a
     * missing type, which optInt reads as 0.
     */
    private static final int TYPE_USER_PETAL = 1;
    private static final int TYPE_SUB_PETAL = 2;

    private Activity activity;

    public PetalAction(Activity context, WebClient webClient) {
        super(context, webClient);
        protocolName = "CLIENT_SHOW_PETAL";
        activity = context;
    }

    @Override
    public void handleMessage(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.optInt("type");
                if (type == TYPE_USER_PETAL) {
                    if (AccountManager.getInstance(activity).isLoggedIn()) {
                        showUserPetal(jsonObject);
                    } else {
                        ToastUtils.showText(activity, "您还没有登录，请登录后再试试吧");
                    }
                } else if (type == TYPE_SUB_PETAL) {
                    // If petalInfo is absent, optJSONObject returns null and the next line throws;
                    // the catch below only logs this, so no dialog appears.
                    JSONObject petalInfo = jsonObject.optJSONObject("petalInfo");
                    String title = petalInfo.optString("title");
                    SubFlowerData subFlowerData = parseSubFlowerData(petalInfo);
                    if (subFlowerData != null) {
                        showSubFlowerDialog(title, subFlowerData);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void showUserPetal(JSONObject jsonObject) {
        try {
            // optString turns a nested petalInfo object into its JSON text. That text is then read
            // twice: by Gson into UserFlower for the counts, and by JSONObject for the userInfo
            // fields.
            String petalJsonStr = jsonObject.optString("petalInfo");
            if (!StringUtils.isEmpty(petalJsonStr)) {
                UserFlower userFlower = new Gson().fromJson(petalJsonStr, UserFlower.class);
                JSONObject jsonObj = new JSONObject(petalJsonStr);
                JSONObject userInfoObj = jsonObj.optJSONObject("userInfo");
                UserInfo userInfo = new UserInfo();
                // uid is read as a number and prefixed with "" to make the string id, so 42
                // becomes "42" and a missing uid becomes "0".
                userInfo.setId("" + userInfoObj.optInt("uid"));
                userInfo.setRealName(userInfoObj.optString("name"));
                userInfo.setRights(userInfoObj.optInt("right"));
                userInfo.setSex(userInfoObj.optInt("sex"));
                // -1 stands for an absent or JSON-null isFriend; otherwise the numeric value is
                // passed through.
                int isFriend = -1;
                if (!userInfoObj.isNull("isFriend")) {
                    isFriend = userInfoObj.optInt("isFriend");
                }
                showUserFlowerDialog("", userFlower.getCount(), userInfo, isFriend);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private SubFlowerData parseSubFlowerData(JSONObject jsonObject) {
        // The object is created before count is read. If count is missing, the exception is logged
        // and the SubFlowerData is still returned rather than null, so the caller shows it.
        SubFlowerData subFlowerData = null;
        try {
            subFlowerData = new SubFlowerData();
            JSONObject countObj = jsonObject.optJSONObject("count");
            subFlowerData.setSubCount(countObj.optInt("subCount"));
            subFlowerData.setPraiseCount(countObj.optInt("praiseCount"));
            subFlowerData.setTopicCount(countObj.optInt("topicCount"));
            subFlowerData.setReadCount(countObj.optInt("readCount"));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return subFlowerData;
    }

    /**
     * The title is "" when called from showUserPetal. The dialog is filled before show() and added
     * to PopupManager after it.
     */
    private void showUserFlowerDialog(String title, UserFlowerData data, UserInfo userInfo, int isFriend) {
        FlowerDetailDialog flowerDetailDialog = new FlowerDetailDialog(activity);
        flowerDetailDialog.setCanceledOnTouchOutside(true);
        flowerDetailDialog.showFlowers(title, data, userInfo, isFriend);
        flowerDetailDialog.show();
        PopupManager.getInstance().add(flowerDetailDialog);
    }

    private void showSubFlowerDialog(String title, SubFlowerData subFlowerData) {
        SubFlowerDialog subFlowerDialog = new SubFlowerDialog(activity);
        subFlowerDialog.setCanceledOnTouchOutside(true);
        subFlowerDialog.showData(title, subFlowerData);
        subFlowerDialog.show();
        PopupManager.getInstance().add(subFlowerDialog);
    }
}
