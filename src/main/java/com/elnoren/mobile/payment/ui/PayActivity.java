/*
 * Draws its layout in code and fills it from the "orderTitle" and "money" extras. The result is
 * set to canceled when the screen is built, so Back, a tap on pay and a tap on cancel all return
 * RESULT_CANCELED.
 */
package com.elnoren.mobile.payment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Payment screen, standing in for the payment service, which cannot be had here. It shows the
 * order (title and amount in cents from the extras "orderTitle" and "money") and answers every
 * attempt as unpaid: the screen closes with RESULT_CANCELED and says so.
 */
public class PayActivity extends Activity implements View.OnClickListener {

    static final String UNPAID = "支付服务不可用，订单未支付";

    private Button payButton;
    private Button cancelButton;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle gives a null title; the title view then shows the default "支付".
        String title = extras == null ? null : extras.getString("orderTitle");
        // The amount is an int in cents; Bundle.getInt yields 0 when the key is absent.
        int money = extras == null ? 0 : extras.getInt("money");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels with the screen density; at density 2.0 that is 48 px.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setText(title == null ? "支付" : title);
        titleView.setTextSize(18);
        root.addView(titleView);
        TextView amountView = new TextView(this);
        // Cents are divided by 100.0 and shown with two decimals: 1250 shows as ￥12.50, and 5
        // shows as ￥0.05.
        amountView.setText("￥" + new DecimalFormat("0.00").format(money / 100.0));
        amountView.setTextSize(32);
        root.addView(amountView);
        payButton = new Button(this);
        payButton.setText("确认支付");
        payButton.setOnClickListener(this);
        root.addView(payButton);
        cancelButton = new Button(this);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        root.addView(cancelButton);
        resultView = new TextView(this);
        root.addView(resultView);
        setContentView(root);
        // Set here so that leaving with Back, without any button tap, still reports canceled to
        // the caller.
        setResult(RESULT_CANCELED);
    }

    /**
     * Both buttons use this handler; only the pay button writes the unpaid message, and either tap
     * ends the screen.
     */
    @Override
    public void onClick(View v) {
        if (v == payButton) {
            resultView.setText(UNPAID);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
