package com.elnoren.mobile.chat.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Chats whose live banner the user closed in this run of the app; they show no banner again
 * until the app restarts. chatIds names the same set.
 */
public class DismissedBannerStore {

    public static final Set<String> dismissedIds = new HashSet<>();

    public static final Set<String> chatIds = dismissedIds;
}
