/*
 * Sets, updates and clears the current user through AccountManager, and reads the result back from
 * UserInfoManager's store. It checks that only one user is stored, that only updates for that user
 * apply, and that a cleared session falls back to a guest user.
 */
package com.elnoren.mobile.user.dao;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The signed-in user is kept across starts: one user at a time, updates only for that user,
 * gone after logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    /**
     * Fills both name and real name with the same value, so later changes to the real name are
     * visible.
     */
    private static UserInfo user(String id, String name) {
        UserInfo u = new UserInfo();
        u.setId(id);
        u.setName(name);
        u.setRealName(name);
        return u;
    }

    @Test
    public void storeKeepsTheSignedInUserUntilLogout() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.getInstance(context);
        UserInfoManager store = UserInfoManager.getInstance(context);

        // The second sign-in replaces the first, so 1001 is no longer stored.
        accounts.setCurrentUser(user("1001", "zhangsan"));
        accounts.setCurrentUser(user("1002", "lisi"));
        assertEquals("1002", store.getUser().getId());
        assertFalse(store.exists("1001"));

        // Saving a user who is not signed in leaves the stored user unchanged.
        accounts.saveUser(user("1001", "changed"));
        assertEquals("lisi", store.getUser().getName());
        UserInfo renamed = user("1002", "lisi");
        renamed.setEmail("lisi@school.example");
        accounts.saveUser(renamed);
        // updateRealName applies to the current user and keeps the email saved just before.
        accounts.updateRealName("李四");
        assertEquals("lisi@school.example", store.getUser().getEmail());
        assertEquals("李四", store.getUser().getRealName());

        // After clearSession the store is empty and the current user becomes a guest named
        // "guest".
        accounts.clearSession();
        assertNull(store.getUser());
        assertEquals("guest", accounts.getCurrentUser().getName());
    }
}
