/*
 * Login screen with two layouts chosen from intent flags. With isBind or isValidateInfo, it hosts
 * a single LoginFragment that receives all intent extras. Otherwise it builds two pages: a
 * LoginFragment on the left and a web fragment on the right that loads the login page URL. A
 * ViewFlipper shows the right page first, and an indicator image under the radio tabs slides
 * between them. The tab listeners use the package-visible loginFlipper and moveIndicator to switch
 * pages, and moveIndicator tracks the current tab so each animation starts where the last one
 * ended.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.DisplayUtils;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

public class LoginActivity extends BaseActivity {

    ViewFlipper loginFlipper;
    private RadioGroup tabGroup;
    private RadioButton leftTab;
    private RadioButton rightTab;
    private ImageView tabIndicator;
    private int tabWidth;
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either flag switches to the single-fragment layout; only when both are false is the
        // two-tab page built.
        final boolean isBind = getIntent().getBooleanExtra("isBind", false);
        final boolean isValidateInfo = getIntent().getBooleanExtra("isValidateInfo", false);
        if (isBind || isValidateInfo) {
            setContentView(R.layout.fragment_container);
            FragmentManager fm = getSupportFragmentManager();
            LoginFragment loginFragment = new LoginFragment();
            // All intent extras, including these flags, become the fragment's arguments.
            loginFragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().replace(R.id.container,
                    loginFragment).commit();
        } else {
            setContentView(R.layout.activity_login);
            // These three calls must run in this order: tabWidth has to be set before initTabs
            // calls moveIndicator, otherwise the indicator would animate from 0 to 0.
            initFragments();
            computeTabWidth();
            initTabs();
        }
    }

    private void computeTabWidth() {
        // 260 dp converted to pixels is the combined width of both tabs; for example, if that is
        // 520 px, each tab is 260 px wide.
        int deviceWidth = DisplayUtils.dpToPx(this, 260);// 两个标签的总宽度
        tabWidth = deviceWidth / 2;
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.rg_head);
        tabIndicator = (ImageView) findViewById(R.id.iv_tab_bottom_img);
        leftTab = (RadioButton) findViewById(R.id.rb_login_tab_left);
        rightTab = (RadioButton) findViewById(R.id.rb_login_tab_right);
        leftTab.setOnClickListener(new LeftTabListener(this));
        rightTab.setOnClickListener(new RightTabListener(this));

        findViewById(R.id.btnLeft).setOnClickListener(new BackClickListener(this));

        loginFlipper = (ViewFlipper) findViewById(R.id.vfLogin);
        // currentTab starts at 0, so this slides the indicator from the left tab to the right one,
        // matching the right page shown by default.
        moveIndicator(1);
        rightTab.setChecked(true);
        loginFlipper.setDisplayedChild(1);// 默认显示右侧页面
    }

    final void moveIndicator(int destTab) {
        // Offsets are the tab index times tabWidth, so moving from tab 0 to tab 1 with tabWidth
        // 260 goes from 0 to 260 px.
        int curLeft = tabWidth * currentTab;
        int nextLeft = tabWidth * destTab;
        Animation anim = new TranslateAnimation(curLeft, nextLeft, 0, 0);
        anim.setFillAfter(true);// True:图片停在动画结束位置
        anim.setDuration(300);
        tabIndicator.startAnimation(anim);
        // Recording the destination lets the next animation start where this one ends.
        currentTab = destTab;
    }

    private void initFragments() {
        LoginFragment loginFragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoginLeft,
                loginFragment).commitAllowingStateLoss();

        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(ApiUrls.getLoginPageUrl());
        params.setTitle("");
        WebAppViewerFragment webAppFragment = WebAppViewerFragment.newInstance(params);
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoginRight,
                webAppFragment).commitAllowingStateLoss();
    }

    /**
     * Pager adapter for the same two pages: position 0 gives a new LoginFragment, any other
     * position a web fragment for the login page URL, and the count is fixed at 2.
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment2 fragment;
            if (0 == position) {
                fragment = new LoginFragment();
            } else {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(0);
                params.setUrl(ApiUrls.getLoginPageUrl());
                params.setTitle("");
                fragment = WebAppViewerFragment.newInstance(params);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of using the default handling.
        finish();
    }
}
