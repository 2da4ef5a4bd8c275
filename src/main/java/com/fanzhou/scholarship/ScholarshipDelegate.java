package com.fanzhou.scholarship;

import com.fanzhou.document.RssFavoriteInfo;
import com.fanzhou.scholarship.document.StatusResult;

/**
 * What the scholarship screens need from the app that hosts them: the account, favorites, chat
 * messages, e-mail binding and the topic screens.
 */
public interface ScholarshipDelegate {

    String getUserId();

    String getUserExtra();

    int getDxfid();

    String getEmail();

    void addFavorite(RssFavoriteInfo fav);

    void removeFavorite(RssFavoriteInfo fav);

    boolean isFavorite(String id);

    void saveMessage(int type, String id, String title, String resourceJsonObj);

    boolean verifyEmail(Object... objects);

    StatusResult bindEmail(Object... objects);

    void openTopicList(String uid, String unitId, int fromType);

    void openResourceTopicList(String id, String unitId, String clazzId, int fromType);
}
