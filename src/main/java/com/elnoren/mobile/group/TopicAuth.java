package com.elnoren.mobile.group;

/**
 * The answer that carries the user's rights for a topic list.
 */
public class TopicAuth {

    private UserAuth userAuth;

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

}
