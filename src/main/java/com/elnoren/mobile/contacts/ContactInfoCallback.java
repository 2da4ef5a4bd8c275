/*
 * Lookup result: onPersonInfo receives the person found, and onLoadFailed reports failure.
 */
package com.elnoren.mobile.contacts;

/**
 * 按 uid 查询联系人的回调。
 */
public interface ContactInfoCallback {

    void onPersonInfo(ContactPersonInfo person);

    void onLoadFailed();
}
