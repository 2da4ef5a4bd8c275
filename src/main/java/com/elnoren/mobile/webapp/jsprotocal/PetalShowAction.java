/*
 * Shows a course petal dialog for CLIENT_SHOW_COURSE_PETAL. handleMessage parses the params twice:
 * once into a MoocStaticData holding one item per petalInfo entry plus userInfo.uid, and once for
 * the isTeamTeacher flag. The dialog is shown only when the first parse succeeds. It is registered
 * with PopupManager and reports refreshes through PetalRefreshListener.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.fanya.flower.PetalDialog;
import com.elnoren.mobile.fanya.flower.model.MoocStaticData;
import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PetalShowAction extends BaseJsProtocol {

    private Activity activity;

    public PetalShowAction(Activity context, WebClient webClient) {
        super(context, webClient);
        activity = context;
        protocolName = "CLIENT_SHOW_COURSE_PETAL";
    }

    @Override
    public void handleMessage(String paramsJson) {
        if (!StringUtils.isEmpty(paramsJson)) {
            MoocStaticData staticData = parsePetalData(paramsJson);
            boolean isTeamTeacher = parseTeamTeacher(paramsJson);
            // A null staticData means the petal parse failed; the team-teacher flag alone never
            // opens the dialog.
            if (staticData != null) {
                showPetalDialog(staticData, isTeamTeacher);
            }
        }
    }

    private MoocStaticData parsePetalData(String paramsJson) {
        MoocStaticData staticData = null;
        try {
            JSONObject paramsObject = new JSONObject(paramsJson);
            staticData = new MoocStaticData();
            // getJSONArray throws when petalInfo is missing or is not an array, so the catch
            // returns null rather than an empty list.
            JSONArray petalArray = paramsObject.getJSONArray("petalInfo");

            List<MoocStaticDataItem> dataItems = new ArrayList<>();
            // Each entry is copied field for field; absent numbers become 0 and absent strings
            // become "".
            for (int i = 0; i < petalArray.length(); i++) {
                MoocStaticDataItem item = new MoocStaticDataItem();
                JSONObject itemData = petalArray.getJSONObject(i);
                item.setId(itemData.optInt("id"));
                item.setAddScore(itemData.optInt("addScore"));
                item.setScore(itemData.optInt("score"));
                item.setType(itemData.optInt("type"));
                item.setUid(itemData.optString("uid"));
                item.setClassId(itemData.optString("classId"));
                dataItems.add(item);
            }
            staticData.setDataItems(dataItems);
            // 取出uid
            JSONObject userInfo = paramsObject.optJSONObject("userInfo");
            staticData.setUid(userInfo.optString("uid"));
        } catch (Exception ex) {
            ex.printStackTrace();
            staticData = null;
        }
        return staticData;
    }

    private boolean parseTeamTeacher(String paramsJson) {
        boolean isTeamTeacher = false;
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            // optBoolean yields false when isTeamTeacher is absent, and malformed JSON also ends
            // at false through the catch.
            isTeamTeacher = jsonObject.optBoolean("isTeamTeacher");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTeamTeacher;
    }

    private void showPetalDialog(MoocStaticData staticData, boolean isTeamTeacher) {
        PetalDialog petalDialog = new PetalDialog(activity);
        // Only the item list and the flag reach the dialog here.
        petalDialog.setData(staticData.getDataItems(),isTeamTeacher);
        petalDialog.setOnRefreshListener(new PetalRefreshListener(this));
        petalDialog.show();
        PopupManager.getInstance().add(petalDialog);
    }
}
