/*
 * Caches the user's class list in static fields shared by all instances and loads it
 * asynchronously through ClazzLoadTask on the thread pool. Callers get an empty list or null while
 * the cache is empty, and cached data afterward. ClazzLoadTask sets and clears the loading flag,
 * replaces the cache and posts a ConversationUpdateEvent so that callers can look again.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.common.ContextHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class ClazzListManager extends ContextHolder {

    static List<Clazz> clazzCache;
    // Chat ids already looked up without a matching class
    static Set<String> failedChatIds = new HashSet<>();

    private Executor executor;

    public ClazzListManager(Context context) {
        super(context);
        executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * While the cache is null, each call starts a new load and returns a fresh empty list; it does
     * not check the loading flag.
     */
    public List<Clazz> getClazzList() {
        if (clazzCache == null) {
            loadClazzes();
            return new ArrayList<>();
        } else {
            return clazzCache;
        }
    }

    /**
     * Returns null whenever the id is not cached. An unknown id triggers a reload only the first
     * time it is seen, because it is then kept in failedChatIds. For example, asking twice for an
     * id X that is not in the cache starts one reload.
     */
    public Clazz findClazz(String chatId) {
        if (TextUtils.isEmpty(chatId)) {
            return null;
        }
        if (clazzCache != null) {
            for (Clazz clazz : clazzCache) {
                if (chatId.equals(clazz.chatid)) {
                    return clazz;
                }
            }
            if (failedChatIds.contains(chatId)) {
                return null;
            } else {
                failedChatIds.add(chatId);
            }
            if (!loading) {
                loadClazzesFor(chatId);
            }
            return null;
        } else if (!loading) {
            loadClazzes();
            return null;
        } else {
            return null;
        }
    }

    /**
     * Static flag set by ClazzLoadTask while a request runs; findClazz checks it before starting
     * another load.
     */
    static boolean loading = false;

    public void loadClazzes() {
        loadClazzesFor(null);
    }

    private void loadClazzesFor(String chatId) {
        String apiUrl = ApiUrls.getPersonUrl(context);
        ClazzLoadTask task = new ClazzLoadTask(this, chatId);
        task.executeOnExecutor(executor, apiUrl);
    }

    /**
     * Keeps target unique by class id, so the first class added for an id wins and later ones are
     * dropped.
     */
    final void addClazzIfAbsent(List<Clazz> target, Clazz newClazz) {
        for (Clazz clazz : target) {
            if (clazz.id.equals(newClazz.id)) {
                return;
            }
        }
        target.add(newClazz);
    }
}
