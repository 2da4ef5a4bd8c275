/*
 * Pins the exact URLs that ApiUrls and its alias classes build. The tests check which host and
 * path each builder uses, the order of the query parameters, how the current user's id is filled
 * in and how values are URL-encoded. Both tests first install a current user through
 * AccountManager.
 */
package com.elnoren.mobile;

import android.content.Context;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.user.dao.UserInfoManager;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Builders put the signed-in user and their parameters, encoded, in the query of one path each;
 * every other name of a URL builds the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    /**
     * Only the id varies between tests; the name and unit are fixed because no asserted URL
     * contains them.
     */
    private Context signIn(String uid) {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId(uid);
        user.setName("zhangsan");
        user.setUnitId("1");
        AccountManager.getInstance(context).setCurrentUser(user);
        return context;
    }

    @Test
    public void builderSendsCurrentUserAndEncodedParams() {
        Context context = signIn("1001");
        assertEquals("1001", UserInfoManager.getInstance(context).getUser().getId());
        // The keyword "数学 & a=b" becomes %E6%95%B0%E5%AD%A6+%26+a%3Db: UTF-8 percent escapes, a
        // space as +, & as %26 and = as %3D, so it cannot split into extra parameters. The empty
        // tag stays as tag=.
        assertEquals("http://learn.example/api/getMyNotices?uid=1001&tag=&type=10"
                        + "&keyword=%E6%95%B0%E5%AD%A6+%26+a%3Db&sort=20&page=2&pageSize=20",
                ApiUrls.getMyNotices(context, "", 10, "数学 & a=b", 20, 2, 20));
        // Here the uid is passed in directly, and the null orders and keyword come out as empty
        // values rather than the text null.
        assertEquals("http://circle.example/api/getReplys?topicId=7&uid=1001&page=1&pageSize=20&orders=&imageWidth=300&keyword=",
                ApiUrls.getReplys(7, "1001", 1, 20, null, 300, null));
        // Names and values pair up by index, and the int 1001 is written as 1001.
        List<NameValuePair> pairs = ApiUrls.toNameValuePairs(new String[]{"uid", "content"}, new Object[]{1001, "你好"});
        assertEquals("http://learn.example/api/getEditReplyUrl?uid=1001&content=%E4%BD%A0%E5%A5%BD",
                ApiUrls.getEditReplyUrl(pairs));
    }

    @Test
    public void everyNameOfMoveToFolderBuildsOneUrl() {
        Context context = signIn("1002");
        // The expected order is uid, cfid, key, cataid, and the long 5L prints as 5.
        String url = ApiUrls.moveFolderUserSubs(context, 5L, "k1", "100000001");
        assertEquals("http://apps.example/api/moveFolderUserSubs?uid=1002&cfid=5&key=k1&cataid=100000001", url);
        // Each alias is compared with the string built above, so any drift in one of them fails
        // this test.
        assertEquals(url, ApiUrls.getMoveToFolderUrl(context, 5L, "k1", "100000001"));
        assertEquals(url, ApiUrls.moveResourceUrl(context, 5L, "k1", "100000001"));
        assertEquals(url, MobileApiUrls.moveFolderUserSubs(context, 5L, "k1", "100000001"));
        assertEquals(url, MobileUrls.moveFolderUserSubs(context, 5L, "k1", "100000001"));
    }
}
