/*
 * Forwards page content to chat for CLIENT_TRANSFER_INFO, branching on cataid. CATA_ID_22 builds a
 * chat course attachment from the JSON and starts a forward without waiting for a result.
 * CATA_ID_1, 5, 8, 6 and 18 each map to a source type and start a forward for REQUEST_FORWARD,
 * with the raw JSON attached. The content.aid and the chosen source type are kept in fields so
 * that onActivityResult can report a successful forward of a CATA_ID_1 item back to the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发信息给聊天好友
 */

public class TransferInfoAction extends BaseJsProtocol {
    //直播分享分配的编号
    public static final String CATA_ID_22 = "100000022";
    /**
     * The request code passed to launchForwardForResult and matched in onActivityResult.
     */
    public static final int REQUEST_FORWARD = 0xFE11;
    public static final String CATA_ID_1 = "100000001";
    public static final String CATA_ID_2 = "100000002";
    public static final String CATA_ID_3 = "100000003";
    public static final String CATA_ID_4 = "100000004";
    public static final String CATA_ID_5 = "100000005";
    public static final String CATA_ID_6 = "100000006";
    public static final String CATA_ID_7 = "100000007";
    public static final String CATA_ID_8 = "100000008";
    public static final String CATA_ID_9 = "100000009";
    public static final String CATA_ID_11 = "100000011";
    public static final String CATA_ID_12 = "100000012";
    public static final String CATA_ID_13 = "100000013";
    public static final String CATA_ID_14 = "100000014";
    public static final String CATA_ID_15 = "100000015";
    public static final String CATA_ID_16 = "100000016";
    public static final String CATA_ID_18 = "100000018";
    private WebClient webClient;
    private Activity activity;
    /**
     * Set by the most recent handleMessage and read in onActivityResult, so only the last
     * request's values are reported.
     */
    private String courseAid;
    private int sourceType;

    public TransferInfoAction(Activity context, WebClient webClient) {
        super(context, webClient);
        protocolName = "CLIENT_TRANSFER_INFO";
        this.activity = context;
        this.webClient = webClient;
    }

    @Override
    public void handleMessage(String json) {
        // A request is dropped when ClickUtils.isFastClick(300L) returns true or when the JSON is
        // empty.
        if (ClickUtils.isFastClick(300L) || StringUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cataid = jsonObject.optString("cataid");
            JSONObject object = jsonObject.optJSONObject("content");
            // A missing content object makes this line throw; the catch at the end only logs it,
            // so nothing is forwarded.
            courseAid = object.optString("aid");
            // Reset on every call, so the live-share branch and unmatched cataids leave 0, which
            // onActivityResult ignores.
            sourceType = 0;
            if (CATA_ID_22.equals(cataid)){
                SourceData data = new SourceData();
                data.setSourceType(9);
                Attachment attachment = buildAttachment(json);
                data.setChatAttachment(attachment);
                UserInfo userInfo = new UserInfo();
                // The forward carries only the current account's id as its user.
                userInfo.setId(AccountManager.getInstance(activity).getCurrentUser().getId());
                data.setUser(userInfo);
                AttachmentFactory.launchForward(activity,data);
            }else{
                // For example, cataid "100000001" gives source type 3, the only type for which
                // onActivityResult replies to the page.
                if (CATA_ID_1.equals(cataid)){
                    sourceType = 3;
                }else if (CATA_ID_5.equals(cataid)){
                    sourceType = 4;
                }else if (CATA_ID_8.equals(cataid)){
                    sourceType = 5;
                }else if (CATA_ID_6.equals(cataid)){
                    sourceType = 6;
                }else if (CATA_ID_18.equals(cataid)){
                    sourceType = 16;
                }else{
                    return;
                }
                SourceData data = new SourceData();
                data.setSourceType(sourceType);
                data.setSubjectJson(json);
                AttachmentFactory.launchForwardForResult(activity,data,REQUEST_FORWARD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses the JSON again; content.description is itself JSON text, which Gson reads into a map.
     * Only cataid 22 fills the course; for any other id the attachment wraps an AttChatCourse with
     * none of these setters called. The attachment type is 15 in both cases. A Gson parse error is
     * not a JSONException, so it propagates to the caller's catch.
     */
    public Attachment buildAttachment(String json) {
        AttChatCourse course = new AttChatCourse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cataid = jsonObject.optString("cataid");
            JSONObject content = jsonObject.optJSONObject("content");
            String description = content.optString("description");
            JSONObject object = jsonObject.optJSONObject("quoteInfo");
            Gson gson = new Gson();
            Map<String,Object> attMap = gson.fromJson(description, new MapTypeToken(this).getType());
            if (CATA_ID_22.equals(cataid)) {
                course.setDescription((HashMap<String,Object>)attMap);
                // The subtitle comes from quoteInfo.ViewerName; the remaining fields are fixed
                // values for live items.
                course.setSubTitle(object.optString("ViewerName"));
                course.setTitle("直播");
                course.setType(4);
                course.setToolbarType(2);
                course.setLogo("http://app.example/front/mobile/common/images/teachingPlan/live.png");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(15);
        attachment.setAtt_chat_course(course);
        return attachment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FORWARD && resultCode == Activity.RESULT_OK){
            try {
                // The reply is {"aid": <content.aid>, "result": 1}, sent through callJsMethod
                // under the protocol's own name.
                if (sourceType == 3){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("aid",courseAid);
                    jsonObject.put("result",1);
                    webClient.callJsMethod("CLIENT_TRANSFER_INFO",jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
