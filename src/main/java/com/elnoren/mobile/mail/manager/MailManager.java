/*
 * Holds the mail unread count and newest mail time for one app-wide MailManager. refreshUnread
 * fetches them on a new thread and applyUnread stores them, while getUnreadSummary wraps the last
 * stored pair into a ConversationInfo with the mail title. Both fields are volatile, so the UI
 * thread sees what the background thread wrote, and both stay zero until a successful response
 * arrives.
 */
package com.elnoren.mobile.mail.manager;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ConversationInfo;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * 邮件未读数：refreshUnread 在后台向 http://mail.example/api/getUnreadMail?uid= 查询
 * （应答 {"result":1,"unreadCount":N,"lastTime":毫秒}），getUnreadSummary 给出最近一次的结果。
 */
public class MailManager {

    public static final String MAIL = "http://mail.example";

    private static MailManager instance;
    private final Context context;
    private volatile int unreadCount;
    private volatile long lastTime;

    public static synchronized MailManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds an activity.
            instance = new MailManager(context.getApplicationContext());
        }
        return instance;
    }

    private MailManager(Context context) {
        this.context = context;
    }

    /** 邮件会话的未读数和最新邮件时间。 */
    public ConversationInfo getUnreadSummary() {
        ConversationInfo info = new ConversationInfo();
        info.setTitle("邮件");
        info.setUnReadCount(unreadCount);
        info.setLastMsgTime(lastTime);
        return info;
    }

    public void refreshUnread() {
        // The user id is read when refreshUnread is called, not when the thread runs.
        new Thread(new UnreadRefreshRunnable(this, ApiUrls.url(MAIL, "/api/getUnreadMail", "uid", ApiUrls.getUserId(context)))).start();
    }

    /** 读取应答；不是成功的应答时保留原值。 */
    void applyUnread(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Only result 1 updates the fields, and a missing field reads as 0; for example,
            // {"result":1} sets both the count and the time to 0.
            if (o.optInt("result") == 1) {
                unreadCount = o.optInt("unreadCount");
                lastTime = o.optLong("lastTime");
            }
        } catch (Exception e) {
            // 保留原值
        }
    }

    static class UnreadRefreshRunnable implements Runnable {
        final MailManager manager;
        final String url;

        UnreadRefreshRunnable(MailManager manager, String url) {
            this.manager = manager;
            this.url = url;
        }

        @Override
        public void run() {
            String json = HttpUtils.get(url);
            if (json != null) {
                manager.applyUnread(json);
            }
        }
    }
}
