/*
 * Turns incoming chat messages into system notifications, one per conversation, so a newer message
 * replaces the one last shown for that chat. init must run first, because it keeps the application
 * context and notification manager that isMuted and show use. On Android 8 and later it also
 * creates the channel the builder posts to. Both notify methods drop messages whose user or group
 * is in a NotificationDisabledStore list and add the rest to a running unread count. They then
 * pass one message to show, which asks the optional Provider for texts, the tap intent and extra
 * flags.
 */
package com.elnoren.mobile.chat.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.elnoren.mobile.chat.NotificationDisabledStore;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Shows a notification for incoming chat messages, one per conversation. Muted users and groups
 * get none. The provider supplies the texts and the intent a tap opens.
 */
public class MessageNotifier {

    /**
     * Used both to create the channel in init and to build each notification on Android 8 and
     * later, so the two uses must stay the same string.
     */
    private static final String CHANNEL_ID = "chat_message";

    public interface Provider {
        String getTickerText(EMMessage message);

        String getTitle(EMMessage message, int num, int numMessages);

        String getContent(EMMessage message);

        int getNotificationFlags(EMMessage message);

        Intent createIntent(EMMessage message);
    }

    private Context context;
    private NotificationManager notificationManager;
    private Provider provider;
    /**
     * Total of unmuted messages notified so far. Both notify methods raise it, this class never
     * lowers it, and show passes it to the provider's title as num.
     */
    private int unreadCount;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void notifyNewMessage(EMMessage message) {
        if (isMuted(message)) {
            return;
        }
        unreadCount++;
        show(message, 1);
    }

    /**
     * Counts every unmuted message but posts only one notification, for the last unmuted one. For
     * three messages with the second muted, unreadCount rises by 2, shown is 2, and the third
     * message is shown. If all are muted, nothing is posted.
     */
    public void notifyNewMessages(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        EMMessage last = null;
        int shown = 0;
        for (EMMessage message : messages) {
            if (!isMuted(message)) {
                unreadCount++;
                shown++;
                last = message;
            }
        }
        if (last != null) {
            show(last, shown);
        }
    }

    private boolean isMuted(EMMessage message) {
        // Group messages are checked against the muted groups and every other chat type against
        // the muted users. A null list means nothing is muted.
        String target = ChatManager.getMessageTarget(message);
        List<String> muted = message.getChatType() == EMMessage.ChatType.GroupChat
                ? NotificationDisabledStore.getDisabledGroups(context)
                : NotificationDisabledStore.getDisabledUsers(context);
        return muted != null && muted.contains(target);
    }

    private void show(EMMessage message, int numMessages) {
        String ticker = provider != null ? provider.getTickerText(message) : null;
        String title = provider != null ? provider.getTitle(message, unreadCount, numMessages) : null;
        String content = provider != null ? provider.getContent(message) : null;
        // An empty title falls back to the app's label, and empty content falls back to the ticker
        // text, which is null when no provider is set.
        if (TextUtils.isEmpty(title)) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        if (TextUtils.isEmpty(content)) {
            content = ticker;
        }
        String target = ChatManager.getMessageTarget(message);
        Intent intent = provider != null ? provider.createIntent(message) : null;
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(message.getMsgTime());
        if (intent != null) {
            // The request code matches the notification id, so FLAG_UPDATE_CURRENT keeps one
            // pending intent per chat whose extras follow the newest message. A null target shares
            // code 0.
            builder.setContentIntent(PendingIntent.getActivity(context, target != null ? target.hashCode() : 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        if (provider != null) {
            // Provider flags are added to the built notification on top of the auto-cancel set
            // above.
            notification.flags |= provider.getNotificationFlags(message);
        }
        // Using the same id per conversation replaces that chat's notification instead of adding a
        // second one.
        notificationManager.notify(target != null ? target.hashCode() : 0, notification);
    }
}
