package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.common.CommonConstants;

/**
 * Shows one notice with its comments. The intent gives "noticeId" (or "notice"), and may give
 * the kind of notice under KEY_TYPE (homework, topic discussion), "clazzId" and "title". The
 * notice screen starts its pickers and editors from this activity, so their results are handed
 * back to it; a deleted notice comes back to the caller as RESULT_OK with its id.
 */
public class NoticeBodyActivity extends BaseActivity {

    private static final String TAG_NOTICE = "notice_body";

    private Fragment noticeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticeFragment = getSupportFragmentManager().findFragmentByTag(TAG_NOTICE);
        if (noticeFragment == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            if (intent.getExtras() != null) {
                args.putAll(intent.getExtras());
            }
            int type = intent.getIntExtra(CommonConstants.KEY_TYPE, 0);
            int sourceType = intent.getIntExtra(CommonConstants.SOURCE_TYPE, 0);
            if (type == CommonConstants.TYPE_HOMEWORK) {
                sourceType = CommonConstants.HOMEWORK_TYPE;
            } else if (type == CommonConstants.TYPE_TOPIC_DISCUSS) {
                sourceType = CommonConstants.SOURCE_TYPE_TOPIC;
            }
            args.putInt(CommonConstants.SOURCE_TYPE, sourceType);
            noticeFragment = NoticeDetailFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, noticeFragment, TAG_NOTICE).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && noticeFragment != null) {
            noticeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
