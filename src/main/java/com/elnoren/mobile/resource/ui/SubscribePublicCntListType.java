/*
 * Gson type token for List of SubscribePublicCnt, so the element type survives erasure when
 * parsing JSON.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.SubscribePublicCnt;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SubscribePublicCntListType extends TypeToken<List<SubscribePublicCnt>> {
    final MyAndFriendsSubDataFragment fragment;

    SubscribePublicCntListType(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }
}
