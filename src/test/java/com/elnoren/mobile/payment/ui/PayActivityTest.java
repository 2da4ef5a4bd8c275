package com.elnoren.mobile.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C8: the red packet's payment step ends at the payment stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void payingAnswersUnpaid() {
        Intent intent = new Intent().putExtra("money", 888).putExtra("orderTitle", "发红包");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        Button pay = (Button) ((ViewGroup) root.getChildAt(0)).getChildAt(2);
        assertEquals("确认支付", pay.getText().toString());
        pay.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
