/*
 * Calls LoginResponseParser.login directly against the backend, which setUp starts before each
 * test. It checks the status, user and unit of a success and the server's message on a wrong
 * password. An unknown account also gets status 0.
 */
package com.elnoren.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login answer the jobs rest on: a user and unit on success, with the phone as
 * login name for main type 2, and the server's error on failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResponseParserTest {

    @Before
    public void setUp() {
        backend.Backend.start();
    }

    /**
     * Builds the request as the login screen sends it: a name, a password and a unit with an empty
     * id.
     */
    private static LoginResult login(String name, String password) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setPassword(password);
        UnitInfo unit = new UnitInfo();
        unit.setId("");
        return new LoginResponseParser().login(unit, user);
    }

    @Test
    public void successCarriesUserAndUnit() {
        LoginResult result = login("zhangsan", "123456");
        assertEquals(1, result.getStatus());
        assertEquals("1001", result.getUserInfo().getId());
        // The result's name is the phone number, not the typed account name.
        assertEquals("13800000001", result.getUserInfo().getName());
        assertEquals("100", result.getUnitInfo().getId());
        assertEquals("示例大学", result.getUnitInfo().getName());
    }

    @Test
    public void failureCarriesTheServerMessage() {
        LoginResult result = login("zhangsan", "wrong");
        assertEquals(0, result.getStatus());
        assertEquals("密码错误", result.getMessage());
        assertNull(result.getUserInfo());
        // An account the backend does not know also fails with status 0.
        assertEquals(0, login("nobody", "123456").getStatus());
    }
}
