package com.elnoren.mobile.group.ui;

/** What runs once the user is signed in (the app's screens are reached signed in). */
public class LoginHelper {

    public interface Callback {
        void onLoginSuccess();
    }
}
