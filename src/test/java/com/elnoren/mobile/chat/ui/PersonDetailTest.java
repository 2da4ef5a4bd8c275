package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * C11: the details of a one-to-one chat make a group from it: adding people opens the person
 * picker with the chat partner already chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class PersonDetailTest {

    @Test
    public void addingPeopleStartsFromThePartner() throws Exception {
        Application app = AccountTestSupport.freshApp();
        AccountTestSupport.loginAs(app, "zhangsan", "123456");
        ContactPersonInfo lisi = new ContactPersonInfo();
        lisi.setUid("1002");
        lisi.setName("李四");
        ConversationPersonDetailActivity activity = Robolectric.buildActivity(ConversationPersonDetailActivity.class,
                new Intent(app, ConversationPersonDetailActivity.class).putExtra("personInfo", lisi)).setup().get();
        assertEquals("建立群聊", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        activity.onAddButtonClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelPersonActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(CommonConstants.FROM_CHAT, picker.getIntExtra(CommonConstants.KEY_FROM, -1));
        SelPersonInfo chosen = picker.getParcelableExtra("selectedItems");
        assertEquals("1002", chosen.list_person.get(0).getUid());
    }
}
