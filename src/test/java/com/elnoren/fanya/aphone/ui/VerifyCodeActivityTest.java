package com.elnoren.fanya.aphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.CoursesTestSupport;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.http.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeActivityTest {

    /** F5: an answer asking for a captcha opens the check; a wrong code is refused, the right one passes. */
    @Test
    public void captchaAskedByTheServerIsChecked() throws Exception {
        CoursesTestSupport.signedIn("1001", "zhangsan");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject answer = new JSONObject()
                .put("error", "verify")
                .put("error_description", "访问过于频繁，请输入验证码")
                .put("unlock_form_path", "http://learn.example/fanya/api/unlock")
                .put("unlock_form_ucodename", "ucode")
                .put("verify_png_path", "http://learn.example/fanya/img/code");
        assertTrue(FanyaApi.checkVerifyRequired(answer, host, true));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), started.getComponent().getClassName());

        VerifyCodeActivity check = Robolectric.buildActivity(VerifyCodeActivity.class, started).setup().get();
        assertTrue(VerifyCodeActivity.isStart);
        int[] ticks = {0};
        CoursesTestSupport.settle(() -> ++ticks[0] > 10);
        EditText input = (EditText) check.findViewById(R.id.verify_code);
        input.setText("0");
        check.findViewById(R.id.check).performClick();
        View tip = check.findViewById(R.id.verify_tip);
        CoursesTestSupport.settle(() -> tip.getVisibility() == View.VISIBLE);
        assertFalse(check.isFinishing());

        // the image the server sends is its code
        ticks[0] = 0;
        CoursesTestSupport.settle(() -> ++ticks[0] > 10);
        input.setText(HttpUtil.get("http://learn.example/fanya/img/code"));
        check.findViewById(R.id.check).performClick();
        CoursesTestSupport.settle(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }
}
