/*
 * Implements the scholarship module's delegate by answering its queries from the app's account,
 * favorites and message stores, and by opening topic screens. User and unit data come from
 * AccountManager's current user and unit on every call. Favorites go through RssFavoriteManager
 * for the current user id, using an RssFavoriteUpdater whose callback stamps the RSS cache time on
 * success. Email checks and email binding both request ApiConfig.EMAIL_URL with the URL-encoded
 * address. The topic methods map a channel type to a group id and then start TopicListActivity
 * with an args bundle.
 */
package com.elnoren.mobile.resource2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.module.message.ChatMessage;
import com.elnoren.mobile.module.message.data.ChatMessageManager;
import com.elnoren.mobile.group.GroupInfoHelper;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginRequester;
import com.elnoren.mobile.rss.RssFavoriteUpdater;
import com.elnoren.mobile.rss.data.RssFavoriteManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.user.data.UserInfoManager;
import com.fanzhou.document.RssFavoriteInfo;
import com.fanzhou.scholarship.ScholarshipDelegate;
import com.fanzhou.scholarship.document.StatusResult;
import com.fanzhou.scholarship.ui.ResourceChannelActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ScholarshipAdapter implements ScholarshipDelegate {

    /**
     * Package-private so that AddFavoriteTask and RemoveFavoriteTask can reach it to stamp the
     * cache time; it is also the context used to start activities.
     */
    Context context;

    public ScholarshipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getUserId() {
        return AccountManager.getInstance(context).getCurrentUser().getId();
    }

    @Override
    public String getUserExtra() {
        return "";
    }

    @Override
    public int getDxfid() {
        UnitInfo unitInfo = AccountManager.getInstance(context)
                .getCurrentUnit();
        String dxfid = unitInfo.getDxfid();
        // An empty or null dxfid gives -1. Otherwise the string must parse as an int, e.g. "1024"
        // gives 1024, and non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(dxfid) ? -1 : Integer.parseInt(dxfid);
    }

    @Override
    public String getEmail() {
        return AccountManager.getInstance(context).getCurrentUser().getEmail();
    }

    @Override
    public void addFavorite(RssFavoriteInfo fav) {
        RssFavoriteManager favoriteManager = RssFavoriteManager.getInstance(context, getUserId());
        // addFavorite passes true and removeFavorite passes false as the second argument; apart
        // from that flag and the callback class, the two methods are identical.
        RssFavoriteUpdater favoriteUpdater = new RssFavoriteUpdater(favoriteManager, true);
        favoriteUpdater.setCallback(new AddFavoriteTask(this));
        favoriteUpdater.execute(fav);
    }

    @Override
    public void removeFavorite(RssFavoriteInfo fav) {
        RssFavoriteManager favoriteManager = RssFavoriteManager.getInstance(context, getUserId());
        RssFavoriteUpdater favoriteUpdater = new RssFavoriteUpdater(favoriteManager, false);
        favoriteUpdater.setCallback(new RemoveFavoriteTask(this));
        favoriteUpdater.execute(fav);
    }

    @Override
    public boolean isFavorite(String id) {
        return RssFavoriteManager.getInstance(context, getUserId()).isFavorite(id);
    }

    @Override
    public void saveMessage(int type, String id, String title, String resourceJsonObj) {
        ChatMessageManager manager = ChatMessageManager.getInstance(context.getApplicationContext());
        ChatMessage msg = new ChatMessage();
        msg.setId(id);
        msg.setTitle(title);
        // The type is stored as its decimal string, e.g. 3 becomes "3".
        msg.setType(String.valueOf(type));
        msg.setContent(resourceJsonObj);
        manager.saveMessage(msg);
    }

    @Override
    public boolean verifyEmail(Object... objects) {
        boolean success = false;
        // The method accepts exactly one non-null argument, which must be a String or the cast
        // throws; any other input returns false without making a request.
        if (objects != null && objects.length == 1 && objects[0] != null) {
            String email = (String) objects[0];
            try {
                email = URLEncoder.encode(email, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // keep the raw address
            }
            // Succeeds only when the response status is exactly 1, whereas bindEmail treats any
            // non-zero status as success.
            success = LoginRequester.requestResult(String.format(ApiConfig.EMAIL_URL, email)).getStatus() == 1;
        }
        return success;
    }

    @Override
    public StatusResult bindEmail(Object... objects) {
        // Stays null when the arguments are not a single non-null value, so callers must check the
        // result for null.
        StatusResult document = null;
        if (objects != null && objects.length == 1 && objects[0] != null) {
            String email = (String) objects[0];
            String encodedEmail;
            try {
                encodedEmail = URLEncoder.encode(email, "utf-8");
            } catch (UnsupportedEncodingException e) {
                encodedEmail = email;
            }
            document = LoginRequester.requestDocument(String.format(ApiConfig.EMAIL_URL, encodedEmail));
            // On a non-zero status the raw, unencoded address is stored on the current user and
            // saved, so later getEmail calls return it.
            if (document.getStatus() != 0) {
                UserInfo userInfo = AccountManager.getInstance(context).getCurrentUser();
                userInfo.setEmail(email);
                UserInfoManager.getInstance(context).saveUser(userInfo);
            }
        }
        return document;
    }

    @Override
    public void openTopicList(String uid, String unitId, int fromType) {
        // A fromType that matches none of the three channels opens nothing.
        if (fromType == ResourceChannelActivity.CHANNEL_FIRST) {
            startTopicActivity(uid, GroupInfoHelper.FIRST_CHANNEL_GROUP, unitId);
        } else if (fromType == ResourceChannelActivity.CHANNEL_SECOND) {
            startTopicActivity(uid, GroupInfoHelper.SECOND_CHANNEL_GROUP, unitId);
        } else if (fromType == ResourceChannelActivity.CHANNEL_THIRD) {
            startTopicActivity(uid, GroupInfoHelper.THIRD_CHANNEL_GROUP, unitId);
        }
    }

    private void startTopicActivity(String uid, String groupId, String unitId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupInfo4Res", GroupInfoHelper.createGroupInfo(uid, groupId, unitId));
        // TopicListActivity receives these values inside a Bundle under the key args, not as
        // direct extras; from is 5 on both launch paths.
        bundle.putInt("from", 5);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    @Override
    public void openResourceTopicList(String id, String unitId, String clazzId, int fromType) {
        if (fromType == ResourceChannelActivity.CHANNEL_FIRST) {
            startTopicActivityWithEntry(id, unitId, GroupInfoHelper.FIRST_CHANNEL_GROUP, clazzId);
        } else if (fromType == ResourceChannelActivity.CHANNEL_SECOND) {
            startTopicActivityWithEntry(id, unitId, GroupInfoHelper.SECOND_CHANNEL_GROUP, clazzId);
        } else if (fromType == ResourceChannelActivity.CHANNEL_THIRD) {
            startTopicActivityWithEntry(id, unitId, GroupInfoHelper.THIRD_CHANNEL_GROUP, clazzId);
        }
    }

    private void startTopicActivityWithEntry(String id, String unitId, String groupId, String clazzId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle bundle = new Bundle();
        // The group info is built from id, groupId and clazzId; unitId goes only into the
        // resourceEntry JSON below.
        bundle.putString("groupInfo4Res", GroupInfoHelper.createGroupInfo(id, groupId, clazzId));
        bundle.putInt("from", 5);
        bundle.putInt("resourceType", 1);
        // For id "12" and unitId "34", resourceEntry becomes {"dxid":"12","d":"34"};
        // JSONObject.put with a null value removes the key, so a null unitId leaves d out.
        JSONObject jo = new JSONObject();
        try {
            jo.put("dxid", id);
            jo.put("d", unitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("resourceEntry", jo.toString());
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }
}
