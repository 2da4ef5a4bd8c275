/*
 * Writes a 64×48 PNG to the cache directory and sends it as an image message from IM id 1002 to
 * 1001. It then switches the session back to 1001 and opens the chat with 李四 from the messages
 * tab. The test passes only once an ImageMessageView on screen holds a BitmapDrawable and has a
 * nonzero width.
 */
package com.elnoren.mobile.chat.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.chat.ChatTestSupport;
import com.elnoren.mobile.chat.widget.ImageMessageView;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.login.AccountTestSupport;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Photos: a photo lisi sends to zhangsan shows as a picture (not the grey box) in zhangsan's
 * chat with lisi, opened from the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class ChatPhotoTest {

    @Test
    public void receivedPhotoShows() throws Exception {
        Application app = AccountTestSupport.freshApp();
        MainTabActivity main = ChatTestSupport.messagesTab(app);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        // ImageIO writes a real PNG file, so the file handed to ImageMessageBody can be decoded as
        // an image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        ChatTestSupport.imLogin("1002");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.addBody(new ImageMessageBody(photo));
        message.setReceipt("1001");
        // The IM session is 1002 for the send and 1001 afterwards, so the chat opened below holds
        // the message as received.
        EMChatManager.getInstance().sendMessage(message);
        ChatTestSupport.imLogin("1001");

        ChattingActivity chat = ChatTestSupport.openRow(main, "李四", ChattingActivity.class);
        // Only a BitmapDrawable passes. A view showing any other drawable type keeps the condition
        // false.
        AccountTestSupport.settle(() -> {
            // scrolled down to the newest message, as a user does when earlier ones fill the screen
            chat.chatListView.setSelection(chat.chatListView.getCount() - 1);
            ImageMessageView view = ContactsTestSupport.find(chat.getWindow().getDecorView(), ImageMessageView.class,
                    v -> v.isShown() && v.image.getDrawable() instanceof BitmapDrawable);
            return view != null;
        });
        // The final check adds getWidth() > 0, so the view must be laid out as well as shown.
        assertNotNull(ContactsTestSupport.find(chat.getWindow().getDecorView(), ImageMessageView.class,
                v -> v.isShown() && v.getWidth() > 0 && v.image.getDrawable() instanceof BitmapDrawable));
    }
}
