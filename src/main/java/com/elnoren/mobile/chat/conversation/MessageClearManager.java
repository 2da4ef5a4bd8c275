/*
 * Holds a single lazily created shared instance. cancel interrupts any running clearing thread and
 * drops the reference, so a repeated call does nothing.
 */
package com.elnoren.mobile.chat.conversation;

/**
 * 清除聊天记录的后台任务。启动时取消上次退出前未做完的清除。
 */
public class MessageClearManager {

    private static MessageClearManager instance;

    private Thread clearing;

    public static synchronized MessageClearManager getInstance() {
        if (instance == null) {
            instance = new MessageClearManager();
        }
        return instance;
    }

    public synchronized void cancel() {
        if (clearing != null) {
            clearing.interrupt();
            clearing = null;
        }
    }
}
