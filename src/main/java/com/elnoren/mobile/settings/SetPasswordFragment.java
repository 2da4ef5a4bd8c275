/*
 * Screen for setting or changing the account password. onCreate caches the activity, loader
 * manager and current user. onCreateView inflates the form and, when arguments are present,
 * applies the 'modify' mode. The submit button reads the three fields, checks them, then restarts
 * loader LOADER_ID with a URL built from the user name, the new password and the mode.
 * SetPwdLoaderCallbacks hides the waiting overlay and either finishes the activity or toasts an
 * error message.
 */
package com.elnoren.mobile.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.settings.loader.SetPwdLoader;
import com.elnoren.mobile.settings.loader.SetPwdResult;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * 设置密码
 */
public class SetPasswordFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Id of the single loader this fragment runs. It is destroyed before each request and after
     * each result, so initLoader builds a fresh SetPwdLoader instead of handing back the old
     * loader's data.
     */
    public static final int LOADER_ID = 2;
    /**
     * Read from the 'modify' argument in showModifyMode and passed into the password URL.
     */
    private int modifyMode = 0;//mode ：0是未设置密码，1是修改密码
    private Activity activity;
    private UserInfo userInfo;
    private LoaderManager loaderManager;
    //控件
    private Button leftButton;
    private TextView titleView;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button setPwdButton;
    private View waitingView;
    private View dividerLine;
    private View oldPwdLayout;
    private TextView oldPwdLabel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = getActivity();
        loaderManager = getLoaderManager();
        // userInfo may be null, in which case requestSetPassword sends nothing.
        userInfo = AccountManager.getInstance(getActivity()).getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_setting_pwd, null);
        initViews(fragmentView);
        Bundle bundle = getArguments();
        // Without arguments the method returns null, so the form is only shown, and the mode only
        // read, when arguments exist.
        if (bundle != null) {
            showModifyMode();
            return fragmentView;
        }
        return null;
    }

    //对控件进行初始化
    private void initViews(View fragmentView) {
        titleView = (TextView) fragmentView.findViewById(R.id.tvTitle);
        leftButton = (Button) fragmentView.findViewById(R.id.btnLeft);
        oldPwdLabel = (TextView) fragmentView.findViewById(R.id.tvAccount_oldPwd);
        oldPwdInput = (EditText) fragmentView.findViewById(R.id.etAccount_oldPwd);
        newPwdInput = (EditText) fragmentView.findViewById(R.id.etNewPwd);
        confirmPwdInput = (EditText) fragmentView.findViewById(R.id.etNewPwd2);
        dividerLine = fragmentView.findViewById(R.id.divide_line1);
        oldPwdLayout = fragmentView.findViewById(R.id.llOldPwd);
        setPwdButton = (Button) fragmentView.findViewById(R.id.btnSetPwd);
        waitingView = fragmentView.findViewById(R.id.vWaiting);
        // All three fields mask their input as passwords.
        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        leftButton.setOnClickListener(this);
        setPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The left button closes the host activity; the submit button starts validation.
        if (view == leftButton) {
            activity.finish();
        } else if (setPwdButton == view) {
            submit();
        }
    }

    //显示不同的模式
    private void showModifyMode() {
        // getInt returns 0 when the key is missing, which selects the first-time setup layout.
        modifyMode = getArguments().getInt("modify");
        // Mode 0 hides both the divider and the old-password row; mode 1 shows the divider. Any
        // other value leaves the layout as inflated.
        if (modifyMode == 0) {
            titleView.setText(getResources().getString(R.string.my_password_message));
            dividerLine.setVisibility(View.GONE);
            oldPwdLayout.setVisibility(View.GONE);
        } else if (modifyMode == 1) {
            titleView.setText(getResources().getString(R.string.my_password_message));
            dividerLine.setVisibility(View.VISIBLE);
            oldPwdLayout.setVisibility(View.GONE);
        }
    }

    private void submit() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String newPwd2 = confirmPwdInput.getText().toString();
        // In first-time mode the old password text is dropped before validation.
        if (modifyMode == 0) {
            oldPwd = null;
        }
        if (validateInput(oldPwd, newPwd, newPwd2))
            requestSetPassword(oldPwd, newPwd);
    }

    /**
     * Checks run in order: new password present, confirmation present, then equality. The first
     * failure shows its own toast and returns false. For example, 'abc' and 'abd' pass the first
     * two checks and stop at the equality toast.
     */
    private boolean validateInput(String oldPwd, String newPwd, String newPwd2) {
        if (StringUtils.isEmpty(newPwd)) {
            ToastUtils.show(activity, "请输入密码");
        } else if (StringUtils.isEmpty(newPwd2)) {
            ToastUtils.show(activity, "请确认密码");
        } else if (!newPwd.equals(newPwd2)) {
            ToastUtils.show(activity, "密码两次输入不一致，请重新输入");
        } else {
            return true;
        }
        return false;
    }

    private void requestSetPassword(String oldPwd, String newPwd) {
        // Clearing any earlier loader first means a repeated tap starts a new request instead of
        // reusing a finished one's result.
        loaderManager.destroyLoader(LOADER_ID);
        // Guest or missing users skip the request without any toast.
        if (userInfo != null && !userInfo.getName().equals("guest")) {
            String url = ApiUrls.renewPwdUrl(userInfo.getName(), newPwd, modifyMode);
            Bundle args = new Bundle();
            args.putString("url", url);
            ((TextView) waitingView.findViewById(R.id.tvLoading)).setText("正在设置密码…");
            waitingView.setVisibility(View.VISIBLE);
            loaderManager.initLoader(LOADER_ID, args, new SetPwdLoaderCallbacks());
        }
    }

    private class SetPwdLoaderCallbacks implements LoaderManager.LoaderCallbacks<SetPwdResult> {

        @Override
        public Loader<SetPwdResult> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID produces a loader; any other id yields null.
            switch (id) {
                case LOADER_ID: {
                    return new SetPwdLoader(getActivity(), args, false);
                }
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<SetPwdResult> loader, SetPwdResult result) {
            handleResult(loader, result);
        }

        public void handleResult(Loader<SetPwdResult> loader, SetPwdResult result) {
            // Destroying the loader here keeps the LoaderManager from delivering this same result
            // again.
            loaderManager.destroyLoader(LOADER_ID);
            waitingView.setVisibility(View.GONE);
            if (result.getResult()) {
                ToastUtils.show(activity, "密码设置成功");
                activity.finish();
            } else {
                // Error text falls back in order: getMes, then getErrorMsg, then a fixed failure
                // message.
                String errMsg = result.getMes();
                if (StringUtils.isEmpty(errMsg)) {
                    errMsg = result.getErrorMsg();
                    if (StringUtils.isEmpty(errMsg)) {
                        errMsg = "修改失败";
                    }
                }
                ToastUtils.show(getActivity(), errMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<SetPwdResult> loader) {
        }
    }
}
