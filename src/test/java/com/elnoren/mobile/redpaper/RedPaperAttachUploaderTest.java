/*
 * A Robolectric test runs RedPaperAttachUploader on a note and its attachment list, in the calling
 * thread through run(). It then reads back from the backend the tie stored for packet rp-note-1
 * and checks that the tie names the note.
 */
package com.elnoren.mobile.redpaper;

import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packets among a saved note's attachments are tied to that note on the reward
 * server (source type 3, the note's cid and title).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPaperAttachUploaderTest {

    @Test
    public void tiesRedPacketsToNote() throws Exception {
        // The backend is started before the uploader runs, and the tie is read back from it
        // afterwards.
        backend.Backend.start();
        Note note = new Note();
        note.setCid("note-rp-1");
        note.setTitle("带红包的笔记");
        AttRedPacket packet = new AttRedPacket();
        packet.setId("rp-note-1");
        Attachment red = new Attachment();
        red.setAttachmentType(19);
        red.setAtt_red_packet(packet);
        List<Attachment> attachments = new ArrayList<Attachment>();
        // A plain attachment comes before the one holding the packet, so the uploader has to find
        // the packet-carrying attachment, not just take the first one.
        attachments.add(new Attachment());
        attachments.add(red);

        new RedPaperAttachUploader(note, attachments).run();

        String tie = NoticeTestSupport.redPacketTie("rp-note-1");
        // The tie is checked as raw JSON text: sid is the note's cid, stype is "3" and name is the
        // note's title. The whole string is the failure message.
        assertTrue(tie, tie.contains("\"sid\":\"note-rp-1\"") && tie.contains("\"stype\":\"3\"")
                && tie.contains("\"name\":\"带红包的笔记\""));
    }
}
