/*
 * Builds a cloud-disk file attachment the way a forward does, binds it to a ViewAttachment card,
 * and checks what the card shows and which screen a tap starts. The file is serialized with Gson
 * into a Resource of the cloud category, and AttachmentBuilder turns that resource into the
 * attachment. The started intent is read from Robolectric's record. The same card is then bound to
 * a topic attachment to check that the file layout is hidden again.
 */
package com.elnoren.mobile.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCategory;
import com.elnoren.mobile.resource.YunPan;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudFileCardTest {

    /**
     * Searches depth first for the first view with a click listener, testing the view itself
     * before its children, and returns null when none has one. The instanceof test is part of the
     * loop condition, so a plain View never enters the loop.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A cloud file forwarded from my library shows as its card; a tap opens the file's detail. */
    @Test
    public void cloudFileAttachmentShowsItsCardAndOpensTheFile() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a cloud file of my library (collected from the disk), forwarded: the forward builds its attachment
        YunPan file = new YunPan();
        file.setName("讲义.docx");
        file.setIsfile(true);
        // The size is a string count of bytes: 20480 bytes is 20 KB. Only the visibility of the
        // size view is checked.
        file.setSize("20480");
        file.setDownPath("http://downloads.example/disk/1001/讲义.docx");
        file.setAuthor("张三");
        Resource resource = new Resource();
        resource.setCataid(ResourceCategory.CATA_CLOUD);
        resource.setKey(file.getDownPath());
        // The file is carried inside the resource as its Gson JSON content, next to the cloud
        // category and the download path used as key.
        resource.setContent(new Gson().toJson(file));
        // get(0) expects the resource to yield at least one attachment; an empty list would throw
        // here.
        Attachment attachment = AttachmentBuilder.attachmentsFromResource(activity, resource).get(0);
        ViewAttachment card = new ViewAttachment(activity);
        card.setAttachment(attachment, true);

        TextView name = (TextView) card.findViewById(R.id.tvContent);
        assertEquals("讲义.docx", name.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvSize).getVisibility());
        clickable(card).performClick();
        // getNextStartedActivity returns and removes the intent the click started. If nothing
        // started, the null would fail at getComponent below.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudFileDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen takes its arguments in one bundle under args: the file as a Parcelable
        // read back as CloudDiskFile, though the test built a YunPan, and the author as a string.
        Bundle args = detail.getBundleExtra("args");
        assertEquals("讲义.docx", ((CloudDiskFile) args.getParcelable("cloudFile")).getName());
        assertEquals("张三", args.getString("author"));

        // the same card bound to another kind of attachment (a recycled row) no longer shows the file
        Attachment topic = new Attachment();
        topic.setAttachmentType(Attachment.TYPE_TOPIC);
        topic.setAtt_topic(new AttTopic());
        card.setAttachment(topic, true);
        // Three parents up from the name view is the container of the file layout. Once the topic
        // is bound it must not be VISIBLE, whether it is GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, ((View) name.getParent().getParent().getParent()).getVisibility());
    }
}
