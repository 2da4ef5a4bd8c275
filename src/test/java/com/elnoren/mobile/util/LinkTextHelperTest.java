/*
 * Runs LinkTextHelper.setLinkText over a message holding a web address, a mail address and a phone
 * number. It clicks each resulting LinkSpan and checks both the callbacks and the activity started
 * for the web link.
 */
package com.elnoren.mobile.util;

import android.app.Application;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web addresses, mail addresses and phone numbers in a message become links; a tapped web
 * address opens and is reported, the others go to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTextHelperTest {

    /**
     * Prefixes each tap with its kind, so one list shows which callback handled which text.
     */
    static class Recorder extends LinkTextHelper.TextLinkCallback {
        final List<String> taps = new ArrayList<String>();

        @Override
        public void onLinkClick(String url) {
            taps.add("link " + url);
        }

        @Override
        public void onEmailClick(String mail) {
            taps.add("mail " + mail);
        }

        @Override
        public void onAddressClick(String address) {
            taps.add("phone " + address);
        }
    }

    @Test
    public void linksInTextAreTappable() {
        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        Recorder recorder = new Recorder();
        LinkTextHelper.setLinkText(app, view,
                new SpannableString("见 learn.example/a 或 teacher@school.example 电话 13800138000"), recorder);

        Spanned text = (Spanned) view.getText();
        LinkTextHelper.LinkSpan[] spans = text.getSpans(0, text.length(), LinkTextHelper.LinkSpan.class);
        // Exactly three spans: one each for the web address, the mail address and the phone
        // number.
        assertEquals(3, spans.length);
        for (LinkTextHelper.LinkSpan span : spans) {
            span.onClick(view);
        }
        assertEquals("[link http://learn.example/a, mail teacher@school.example, phone 13800138000]",
                sorted(recorder.taps));
        // Besides its callback, the web link starts an ACTION_VIEW intent for the same address.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://learn.example/a", opened.getDataString());
    }

    private static String sorted(List<String> list) {
        List<String> copy = new ArrayList<String>(list);
        java.util.Collections.sort(copy);
        return copy.toString();
    }
}
