/*
 * Lets a user pick a report reason and submit it for a source item. The intent's "args" supplies
 * uid, type and sourceId, and a listener on the radio group, built with this activity, is attached
 * to the reason choices. submitReport maps the chosen reason text to a numeric type for the URL,
 * sends the text itself as a UTF-8 multipart body through a DepDataLoader, and shows loading with
 * the submit button disabled. ReportCallbacks then re-enables the button and either closes the
 * screen on success or keeps it open with an error toast.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 群组举报
 */
public class GroupReportActivity extends BaseGroupActivity implements View.OnClickListener {

    private Button btnLeft;
    private TextView titleView;
    private RadioGroup reportRadioGroup;
    Button btnRight;

    private View loadingView;

    /**
     * getReportType compares this against string resources, so it must hold the exact resource
     * text of the chosen reason; if it is empty, submitting only shows a prompt.
     */
    String reportReason;

    private String uid;//用户id
    private String type;
    private int sourceId;


    private static final int REQUEST_REPORT = 0xff01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report);

        Bundle args = getIntent().getBundleExtra("args");
        // Without args there is nothing to report against, so the screen closes at once with a
        // failure toast; the return keeps the rest of onCreate from running.
        if (args == null) {
            ToastUtils.showToast(this, "举报失败");
            finish();
            return;
        }

        uid = args.getString("uid");
        type = args.getString("type");
        sourceId = args.getInt("sourceId");

        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("举报");

        btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText("提交");
        btnRight.setTextColor(Color.parseColor("#FF0099FF"));
        btnRight.setTextSize(14);
        btnRight.setOnClickListener(this);
        // Submit starts disabled; onReportResult enables it again after each request finishes.
        btnRight.setEnabled(false);
        btnRight.setVisibility(View.VISIBLE);

        loadingView = findViewById(R.id.viewLoading);

        reportRadioGroup = (RadioGroup) findViewById(R.id.rgReport);
        reportRadioGroup.setOnCheckedChangeListener(new GroupReportRadioListener(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                onBackPressed();
                break;

            case R.id.btnRight:
                submitReport();
                break;
        }
    }

    private void submitReport() {
        LoaderManager loaderManager = getSupportLoaderManager();
        // Destroying the loader up front makes initLoader build a new loader with the fresh entity
        // and URL, instead of reusing the previous one.
        loaderManager.destroyLoader(REQUEST_REPORT);
        if (StringUtils.isEmpty(reportReason)) {
            ToastUtils.showToast(this, "请先选择您要举报的原因");
        } else {
            try {
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // The UTF-8 charset keeps non-ASCII reason text intact in the body.
                StringBody body = new StringBody(reportReason, Charset.forName("UTF-8"));
                entity.addPart("reportDescribe", body);
                Bundle args = new Bundle();
                args.putString("url", ApiUrls.addReport(uid, type, getReportType(reportReason), sourceId));
                // The button is disabled while the request is sent, so repeated taps do not start
                // more requests; onReportResult enables it again.
                btnRight.setEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
                loaderManager.initLoader(REQUEST_REPORT, args, new ReportCallbacks(entity));
            } catch (Exception e) {
                // If building the body throws, the exception is only printed: nothing is sent, and
                // the button and loading view stay as they were.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the multipart entity, because the LoaderManager calls onCreateLoader during initLoader
     * and needs the entity to build the loader.
     */
    private final class ReportCallbacks implements LoaderManager.LoaderCallbacks {

        MultipartEntity entity;

        ReportCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == REQUEST_REPORT) {
                return new DepDataLoader<String>(GroupReportActivity.this, args, entity, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            onReportResult((Loader<TData<String>>) loader, (TData<String>) result);
        }

        public void onLoaderReset(Loader loader) {
        }

        public void onReportResult(Loader<TData<String>> loader,TData<String> tResult) {
            loadingView.setVisibility(View.GONE);
            btnRight.setEnabled(true);
            getSupportLoaderManager().destroyLoader(REQUEST_REPORT);
            // On success it shows the server message or a default and closes the screen; on
            // failure it keeps the screen open with the button enabled for another try.
            if (tResult.getResult() == 1) {
                String toastMsg = tResult.getMsg();
                if (StringUtils.isEmpty(toastMsg)) {
                    toastMsg = "举报成功";
                }
                ToastUtils.showToast(GroupReportActivity.this, toastMsg);
                finish();
            } else {
                String errorMsg = tResult.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "举报失败";
                }
                ToastUtils.showToast(GroupReportActivity.this, errorMsg);
            }
        }
    }

    /**
     * Maps the reason text to 1 through 4 by comparing it with four string resources; empty or
     * unmatched text gives 0. For example, text equal to group_report_gg gives 3.
     */
    private int getReportType(String reportReason) {
        int type = 0;
        if (!StringUtils.isEmpty(reportReason)) {
            if (reportReason.equals(getString(R.string.group_report_sq))) {
                type = 1;
            } else if (reportReason.equals(getString(R.string.group_report_sr))) {
                type = 2;
            } else if (reportReason.equals(getString(R.string.group_report_gg))) {
                type = 3;
            } else if (reportReason.equals(getString(R.string.group_report_fd))) {
                type = 4;
            }
        }
        return type;
    }
}
