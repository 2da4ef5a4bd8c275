/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): signs the user in to the IM
 * paths of the stand-in backend (backend.ImHandler on im.example), sends messages there and
 * polls it for new ones. The server keeps every message and group; each user's conversations and
 * unread counts are kept here in memory across sign-outs, as the SDK's local store keeps them. At
 * sign-in the user's conversations come back and what is new since that user's last fetch is
 * fetched (all the history at the first sign-in), and what arrived while the user was away counts as
 * unread; after that, each new message, command or read receipt goes to the registered
 * EMEventListeners on the polling thread.
 */
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    /** How often the signed-in user's new messages are fetched. */
    private static final long POLL_INTERVAL_MS = 1000;

    Context appContext;
    private final EMChatOptions chatOptions = new EMChatOptions();
    /** The signed-in user's conversations, one of those kept for each user. */
    private Map<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final Map<String, Map<String, EMConversation>> conversationsOfUsers = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private volatile boolean connected;
    /** Counts the sign-ins, so that a sign-out stops the polling of the one before. */
    private volatile int session;
    /** For each user, the server's sequence number up to which that user has everything. */
    private final Map<String, Integer> lastSeqs = new HashMap<String, Integer>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Offline messages reach the app by polling, so the push settings are not needed. */
    public void setMipushConfig(String appId, String appKey) {
    }

    /** Notifications are the app's own, so there are none of the SDK's to clear. */
    public void activityResumed() {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Signs in on a thread of its own and tells the callback there. */
    public void login(String username, String password, EMCallBack callback) {
        new Thread(new Login(username, password, callback), "im-login").start();
    }

    public void logout(boolean unbindDeviceToken) {
        connected = false;
        currentUser = null;
        synchronized (this) {
            session++;
            conversations = new Hashtable<String, EMConversation>();
        }
        EMGroupManager.getInstance().clear();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        logout(unbindDeviceToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The conversation with the person or group, made empty when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    /** The conversations are kept in memory since sign-in, so there is nothing more to load. */
    public void loadAllConversations() {
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation != null) {
            conversation.clear();
        }
        return conversation != null;
    }

    public synchronized boolean deleteConversation(String username) {
        return conversations.remove(username) != null;
    }

    /** Puts the message in its conversation without sending it. */
    public void importMessage(EMMessage message, boolean addToConversation) {
        if (addToConversation) {
            getConversation(conversationOf(message)).addMessage(message);
        }
    }

    /** Sends and waits for the server; the message is in its conversation from the start. */
    public void sendMessage(EMMessage message) throws EaseMobException {
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(conversationOf(message)).addMessage(message);
        }
        message.status = EMMessage.Status.INPROGRESS;
        try {
            if (message.getBody() instanceof FileMessageBody) {
                FileMessageBody body = (FileMessageBody) message.getBody();
                if (body.remoteUrl == null && body.localUrl != null) {
                    body.remoteUrl = ImServer.upload(body.localUrl);
                }
            }
            ImServer.post("send", "user", currentUser, "to", message.getTo(), "chatType",
                    message.getChatType().name(), "msg", message.toJson().toString());
            message.status = EMMessage.Status.SUCCESS;
        } catch (JSONException e) {
            message.status = EMMessage.Status.FAIL;
            throw new EaseMobException(-1, e.toString());
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            throw e;
        }
    }

    /** Sends on a thread of its own and tells the callback there. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        new Thread(new Send(message, callback), "im-send").start();
    }

    /** Nothing to write back: the message is held in memory. */
    public void updateMessageBody(EMMessage message) {
    }

    /** Tells the sender that the message was read; the sender's app hears it as EventReadAck. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        ImServer.post("ack", "user", currentUser, "to", from, "msgId", msgId);
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** Fetches the file of a received message again. */
    public void asyncFetchMessage(EMMessage message) {
        fetchFile(message);
    }

    String conversationOf(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat || message.direct == EMMessage.Direct.SEND) {
            return message.getTo();
        }
        return message.getFrom();
    }

    private void fetchFile(EMMessage message) {
        if (!(message.getBody() instanceof FileMessageBody)) {
            message.status = EMMessage.Status.SUCCESS;
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        File folder = appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File target = new File(new File(folder, "im"), message.getMsgId() + "_" + body.fileName);
        body.localUrl = target.getAbsolutePath();
        try {
            ImServer.download(body.remoteUrl, target);
            if (body instanceof ImageMessageBody) {
                String thumb = ((ImageMessageBody) body).getThumbnailUrl();
                String name = "th" + thumb.substring(thumb.lastIndexOf('/') + 1);
                ImServer.download(thumb, new File(com.easemob.util.PathUtil.getInstance().getImagePath(), name));
            }
            message.status = EMMessage.Status.SUCCESS;
            if (body.downloadCallback != null) {
                body.downloadCallback.onSuccess();
            }
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            if (body.downloadCallback != null) {
                body.downloadCallback.onError(e.getErrorCode(), e.getMessage());
            }
        }
    }

    /**
     * Fetches what the server has for the user since the last fetch. The messages go into their
     * conversations (a command goes to no conversation) and what the server has not had from
     * this user's app before counts as unread; the server is told what was taken in. Those, the
     * commands and the read receipts are returned for the listeners, in this order.
     */
    private List<EMNotifierEvent> sync(String user, boolean atLogin, int mySession) throws EaseMobException {
        JSONObject answer = ImServer.post("sync", "user", user, "since", String.valueOf(lastSeqOf(user)));
        List<EMNotifierEvent> events = new ArrayList<EMNotifierEvent>();
        List<EMMessage> offline = new ArrayList<EMMessage>();
        // what comes after a sign-out belongs to the sign-in (mySession) before: it is dropped,
        // so that it goes into no conversation of the next user and does not move lastSeq; the
        // server, not told below that it was taken in, hands it out as fresh at the next sign-in
        synchronized (this) {
            if (mySession != session) {
                return events;
            }
            try {
                JSONArray items = answer.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    boolean fresh = item.optBoolean("fresh");
                    if ("ack".equals(item.getString("kind"))) {
                        EMMessage acked = findMessage(item.getString("msgId"));
                        if (acked != null) {
                            acked.isAcked = true;
                            if (fresh) {
                                events.add(new EMNotifierEvent(EMNotifierEvent.Event.EventReadAck, acked));
                            }
                        }
                        continue;
                    }
                    EMMessage message = EMMessage.fromJson(item.getJSONObject("msg"));
                    boolean mine = user.equals(message.getFrom());
                    if (message.getType() == EMMessage.Type.CMD) {
                        if (fresh && !mine) {
                            events.add(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
                        }
                        continue;
                    }
                    message.direct = mine ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
                    message.isAcked = item.optBoolean("acked");
                    message.listened = !fresh;
                    EMConversation conversation = getConversation(conversationOf(message));
                    if (mine) {
                        message.status = EMMessage.Status.SUCCESS;
                        if (conversation.getMessage(message.getMsgId()) == null) {
                            conversation.addMessage(message);
                        }
                        continue;
                    }
                    fetchFile(message);
                    conversation.addMessage(message);
                    if (fresh) {
                        conversation.unreadMsgCount++;
                        if (atLogin) {
                            offline.add(message);
                        } else {
                            events.add(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
                        }
                    }
                }
                lastSeqs.put(user, Math.max(lastSeqOf(user), answer.getInt("last")));
            } catch (JSONException e) {
                throw new EaseMobException(-1, e.toString());
            }
        }
        // taken in by this sign-in: told outside the lock, which the main thread waits on
        try {
            ImServer.post("delivered", "user", user, "seq", String.valueOf(answer.optInt("last")));
        } catch (EaseMobException e) {
            // not told: a first fetch (since 0) has these as fresh again
        }
        if (!offline.isEmpty()) {
            events.add(0, new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
        }
        return events;
    }

    private synchronized int lastSeqOf(String user) {
        Integer seq = lastSeqs.get(user);
        return seq == null ? 0 : seq;
    }

    private synchronized EMMessage findMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    private void dispatch(List<EMNotifierEvent> events) {
        for (EMNotifierEvent event : events) {
            for (EMEventListener listener : eventListeners) {
                listener.onEvent(event);
            }
        }
    }

    private final class Login implements Runnable {
        final String username;
        final String password;
        final EMCallBack callback;

        Login(String username, String password, EMCallBack callback) {
            this.username = username;
            this.password = password;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<EMNotifierEvent> events;
            int mySession;
            try {
                ImServer.post("login", "user", username, "password", password);
                logout(false);
                synchronized (EMChatManager.this) {
                    mySession = session;
                    currentUser = username;
                    if (!conversationsOfUsers.containsKey(username)) {
                        conversationsOfUsers.put(username, new Hashtable<String, EMConversation>());
                    }
                    conversations = conversationsOfUsers.get(username);
                }
                EMGroupManager.getInstance().getGroupsFromServer();
                events = sync(username, true, mySession);
            } catch (EaseMobException e) {
                currentUser = null;
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
                return;
            }
            connected = true;
            new Thread(new Poll(mySession), "im-poll").start();
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
            if (callback != null) {
                callback.onSuccess();
            }
            dispatch(events);
        }
    }

    /** Polls for the signed-in user until that user signs out. */
    private final class Poll implements Runnable {
        final int mySession;
        final String username = currentUser;

        Poll(int mySession) {
            this.mySession = mySession;
        }

        @Override
        public void run() {
            while (connected && mySession == session) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                    if (connected && mySession == session) {
                        dispatch(sync(username, false, mySession));
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (EaseMobException e) {
                    // the server is away for now: try again on the next round
                }
            }
        }
    }

    private final class Send implements Runnable {
        final EMMessage message;
        final EMCallBack callback;

        Send(EMMessage message, EMCallBack callback) {
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                sendMessage(message);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (EaseMobException e) {
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        }
    }
}
