package com.elnoren.share;

import com.elnoren.share.document.ShareBean;

/**
 * Carries out the share-sheet choices that need the caller; each returns true when it shared.
 * getShareBean gives what is shared.
 */
public interface OnShareListener {

    boolean shareByWeixinFriend();

    boolean shareByWeixinFriends();

    boolean shareByYixin();

    ShareBean getShareBean();
}
