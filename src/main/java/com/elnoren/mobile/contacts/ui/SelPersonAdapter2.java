/*
 * Shows the people picked from search by reading selection source 11 of the shared SelPersonInfo
 * in place of the base adapter's rows.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;

import java.util.List;

/**
 * The people chosen from search (source 11 of the selection), in SelPersonAdapter's rows.
 */
class SelPersonAdapter2 extends SelPersonAdapter {
    private final SelPersonInfo info;

    SelPersonAdapter2(Context context, SelPersonInfo info) {
        super(context, info);
        this.info = info;
    }

    /**
     * Looked up on every call, so getCount and getItem follow whatever info holds at that moment.
     */
    private List<ContactPersonInfo> chosen() {
        return info.getPersonList(11);
    }

    @Override
    public int getCount() {
        return chosen().size();
    }

    @Override
    public Object getItem(int position) {
        return chosen().get(position);
    }
}
