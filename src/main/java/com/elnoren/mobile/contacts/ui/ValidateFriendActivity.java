package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.dao.ContactPersonDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import java.util.concurrent.Executor;

/**
 * Screen that either sends a friend request with a short message or removes a friend, depending on
 * the launch intent. On creation it reads the target's id, account and name. It then either checks
 * the friend through FriendListManager, with this activity receiving the FriendOpListener
 * callbacks, or starts the removal with a ValidateResultTask. If the check calls onAlreadyFriend,
 * the message form is shown filled with the user's name, and the right button sends the request. A
 * successful send returns RESULT_OK, saves a tip message for the friend on a background pool and
 * closes the screen.
 */
public class ValidateFriendActivity extends BaseActivity implements View.OnClickListener,
		FriendListManager.FriendOpListener {

	private View progressBar;
	private View validateLayout;
	private FriendListManager requestManager;
	private TextView loadingText;
	private Button leftButton, rightButton;
	private TextView titleView;
	private EditText messageEdit;
	private boolean removeFriend = false;// 是否要删除好友
	private String friendId, account, friendName;
	/**
	 * A shared thread pool, so tip tasks started with it run in parallel instead of queuing behind
	 * other AsyncTasks on the default serial executor.
	 */
	private static Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_friend);
		// Views must be found before readIntent runs, since readIntent sets their text and click
		// listeners.
		initViews();
		requestManager = new FriendListManager(this);
		loadingText.setText("请稍候...");
		readIntent();
		// The flag from the intent picks the single request started here: a friend check or a
		// removal.
		if (!removeFriend)
			requestFriendInfo();
		else {
			requestRemoveFriend();
		}
	}

	private void initViews() {
		loadingText = (TextView) findViewById(R.id.tvLoading);
		validateLayout = findViewById(R.id.vg_validate);
		progressBar = findViewById(R.id.pbWait);
		messageEdit = (EditText) findViewById(R.id.et_msg);
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (Button) findViewById(R.id.btnRight);
		titleView = (TextView) findViewById(R.id.tvTitle);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
	}

	private void readIntent() {
		Intent intent = getIntent();
		friendId = intent.getStringExtra("friendid");
		account = intent.getStringExtra("account");
		friendName = intent.getStringExtra("name");
		removeFriend = intent.getBooleanExtra("removeFriend", false);
		titleView.setText("验证信息");
		rightButton.setText("发送");
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void requestFriendInfo() {
		requestManager.checkFriend(friendId, account, friendName, this);
	}

	private void sendValidateRequest() {
		progressBar.setVisibility(View.VISIBLE);
		requestManager.sendFriendRequest(friendId, friendName, messageEdit
				.getText().toString(), this);
	}

	private void requestRemoveFriend() {
		requestManager.removeFriend(friendId, new ValidateResultTask(this));
	}

	@Override
	public void onAlreadyFriend(String fid) {
		// The id from the callback replaces the one from the intent, and sendValidateRequest and
		// saveFriend use it from here on.
		this.friendId = fid;
		progressBar.setVisibility(View.GONE);
		validateLayout.setVisibility(View.VISIBLE);
		UserInfo userInfo = AccountManager.getInstance(this).getCurrentUser();
		// The message is prefilled with "我是" followed by the real name; when the current user has
		// no id, only "我是" is set.
		if (TextUtils.isEmpty(userInfo.id)) {
			messageEdit.setText("我是");
		} else {
			messageEdit.setText("我是" + userInfo.getRealName());
		}
		messageEdit.setFocusable(true);
		showKeyboard(messageEdit);
	}

	@Override
	public void onSuccess() {
		setResult(RESULT_OK);
		// The result is set before finish so the caller receives it; saveFriend runs its work on
		// the pool, so closing the screen does not wait for it.
		saveFriend(friendId, friendName);
		finish();
	}

	@Override
	public void onAccepted() {
		finish();
	}

	@Override
	public void onFailed() {
		// Only the progress bar is hidden, and the screen stays open, so the user can press send
		// again.
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onRejected() {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			onBackPressed();
		} else if (v == rightButton) {
			sendValidateRequest();
		}
	}

	private void saveFriend(String fid, String fname) {
		// With no friend id nothing is saved.
		if (TextUtils.isEmpty(fid))
			return;
		// The name falls back first to the stored contact and then to the id itself; example: no
		// name passed and no stored person leaves fname equal to fid.
		if (TextUtils.isEmpty(fname)) {
			ContactPersonInfo person = ContactPersonDao.getInstance(this).getPerson(fid);
			if (person != null)
				fname = person.getName();
		}
		if (TextUtils.isEmpty(fname))
			fname = fid;
		SendTipMessageTask task = new SendTipMessageTask(this, fname, fid);
		task.executeOnExecutor(executor);
	}

}
