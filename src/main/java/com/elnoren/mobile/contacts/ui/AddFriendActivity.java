/*
 * Runs an add-friend screen made of a list whose header holds a search bar, four contact-source
 * entries and a phone-or-email input. Tapping an entry starts a picker activity for a result.
 * onActivityResult copies the returned selections into selPersonInfo, toggles the "has member"
 * header and refreshes the adapter. PhoneEmailTextWatcher updates isPhoneOrEmailValid after every
 * edit. The invite/add click reads that flag and either builds a ContactPersonInfo and opens
 * ValidateFriendActivity, or shows a toast explaining why the input was rejected.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactEntryView;
import com.elnoren.mobile.group.ui.BaseActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes given to startActivityForResult, so that onActivityResult can tell which
	 * launched screen is answering.
	 */
	public static final int REQUEST_GROUP_RECEIVER = 1;
	public static final int REQUEST_CONTACTS = 2;
	public static final int REQUEST_VALIDATE_FRIEND = 3;

	public static final String EXTRA_ADD_GROUP_MEMBER = "addGroupMember";
	private Context context;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private View waitView, searchBarView;
	private TextView loadingView;
	private int showItem = 0;

	private UserInfo currentUser;

	/**
	 * Passed to the adapter in initViews. onActivityResult clears and refills its lists in place,
	 * then notifies the adapter.
	 */
	SelPersonInfo selPersonInfo = new SelPersonInfo();
	SelPersonAdapter adapter;
	SwipeListView memberListView;
	LinearLayout hasMemberLayout;
	private LinearLayout addMembersLayout;

	private ContactEntryView joinedGroupItem, unitContactItem,
			customContactItem, mobileContactItem;

	private View addPhoneEmailView;
	private EditText phoneOrEmailInput;
	private EditText addNameInput;
	private ImageView addImageView;

	private TextView inviteView;
	/**
	 * Starts false and is rewritten after each text change. It is true only while the trimmed
	 * input matches the phone pattern or the email pattern.
	 */
	private boolean isPhoneOrEmailValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_person);
		context = this;
		// Inflated before initViews, which adds it to the list header. onClick identifies it by
		// reference, not by id.
		searchBarView = LayoutInflater.from(this).inflate(
				R.layout.search_bar_normal, null);
		currentUser = AccountManager.getInstance(context).getCurrentUser();

		Intent intent = getIntent();
		showItem = intent.getIntExtra("showItem", 0);
		initViews();

		// Read after initViews, because titleView is only assigned there. A non-empty "title"
		// extra replaces the default title that initViews sets.
		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		
		slideLayout.setForbidSlide(true);

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		waitView = findViewById(R.id.pbWait);
		loadingView = (TextView) findViewById(R.id.tvLoading);

		waitView.setVisibility(View.GONE);
		titleView.setText("添加好友");

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		memberListView = (SwipeListView) findViewById(R.id.lvAddMember);
		memberListView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
		memberListView.setSwipeEnabled(false);

		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.ic_topic_search);
		rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
		rightButton.setOnClickListener(this);

		// Inflated with no parent because it becomes a list header. All the add-member controls,
		// the phone/email row and the hasMember layout are looked up inside it rather than through
		// findViewById.
		View listHeader = LayoutInflater.from(this).inflate(
				R.layout.sel_person_header, null);
		addMembersLayout = (LinearLayout) listHeader
				.findViewById(R.id.vg_add_members);
		addPhoneEmailView = listHeader.findViewById(R.id.ll_add_phone_email);

		addMembersLayout.addView(searchBarView);
		searchBarView.setOnClickListener(this);

		// The click listener goes on each entry's contentView, so onClick compares v against
		// contentView and not against the entry itself.
		joinedGroupItem = new ContactEntryView(this);
		joinedGroupItem.setLabel("加入的小组");
		joinedGroupItem.contentView.setOnClickListener(this);
		addMembersLayout.addView(joinedGroupItem);

		unitContactItem = new ContactEntryView(this);
		unitContactItem.setLabel("单位通讯录");
		unitContactItem.contentView.setOnClickListener(this);
		addMembersLayout.addView(unitContactItem);

		customContactItem = new ContactEntryView(this);
		customContactItem.setLabel("自建通讯录");
		customContactItem.contentView.setOnClickListener(this);
		addMembersLayout.addView(customContactItem);

		mobileContactItem = new ContactEntryView(this);
		mobileContactItem.setLabel("手机通讯录");
		mobileContactItem.contentView.setOnClickListener(this);
		addMembersLayout.addView(mobileContactItem);

		addPhoneEmailView.setVisibility(View.VISIBLE);
		hasMemberLayout = (LinearLayout) listHeader
				.findViewById(R.id.hasMember);
		hasMemberLayout.setOnTouchListener(null);


		// 添加手机/邮箱UI操作部分
		phoneOrEmailInput = (EditText) listHeader
				.findViewById(R.id.phone_or_email);
		phoneOrEmailInput.addTextChangedListener(new PhoneEmailTextWatcher());
		addNameInput = (EditText) listHeader.findViewById(R.id.add_name);
		// Hidden, yet onClick still reads its text as the contact's name.
		addNameInput.setVisibility(View.GONE);

		addImageView = (ImageView) listHeader.findViewById(R.id.img_add);
		inviteView = (TextView) listHeader.findViewById(R.id.tv_invite);
		addImageView.setOnClickListener(this);
		// The add icon is hidden and the invite text is shown instead. Both lead to the same
		// branch in onClick.
		addImageView.setVisibility(View.GONE);
		inviteView.setOnClickListener(this);
		inviteView.setVisibility(View.VISIBLE);

		// Added before setAdapter, the order ListView requires for header views on older Android
		// versions.
		memberListView.addHeaderView(listHeader);

		adapter = new SelPersonAdapter(this, selPersonInfo);
		adapter.setOnItemRemovedListener(new SelectedItemRemover(this));
		memberListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		// Views that have layout ids are matched by id. The inflated search bar, the entry content
		// views and inviteView are matched by reference.
		int id = v.getId();

		if (id == R.id.btnRight || v == searchBarView) {
			Intent intent = new Intent(this, AllPersonSearchActivity.class);
			startActivity(intent);
		} else if (v == unitContactItem.contentView) {
			// Closes the soft keyboard from the phone/email field before the next screen slides
			// in.
			hideKeyboard();
			Intent intentContacts = new Intent(this,
					ContactsPersonActivity.class);
			startActivityForResult(intentContacts, REQUEST_CONTACTS);
			overridePendingTransition(R.anim.hold,
					R.anim.slide_alpha_in_right);
			MobclickAgent.onEvent(this, "getIntoContacts");
		} else if (v == customContactItem.contentView) {
			hideKeyboard();
			Intent intent = new Intent(this, ContactsPersonActivity.class);
			Bundle bundle = new Bundle();
			// Only the custom-contacts entry sends a contacts type. The unit-contacts entry starts
			// the same activity with no extras.
			bundle.putInt(CommonConstants.CONTACTS_TYPE_KEY, CommonConstants.CONTACTS_TYPE_CUSTOM);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CONTACTS);
			overridePendingTransition(R.anim.hold,
					R.anim.slide_alpha_in_right);
			MobclickAgent.onEvent(this, "getIntoContacts");
		} else if (v == mobileContactItem.contentView) {
			hideKeyboard();
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, SystemContactsActivity.class);
			bundle.putBoolean("choiceModel", false);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CONTACTS);
			overridePendingTransition(R.anim.hold,
					R.anim.slide_alpha_in_right);
		} else if (v == joinedGroupItem.contentView) {
			hideKeyboard();
			openGroupReceiver();
		} else if (id == R.id.btnLeft) {
			onBackPressed();
		} else if (id == R.id.img_add || v == inviteView) {
			// Trimmed the same way as in the watcher, so the text checked here is the text that
			// set isPhoneOrEmailValid.
			String phoneOrEmail = phoneOrEmailInput.getText().toString().trim();
			String name = addNameInput.getText().toString().trim();
			if (isPhoneOrEmailValid) {
				ContactPersonInfo personInfo = new ContactPersonInfo();
				personInfo.setName(name);
				personInfo.setUid("-1");
				// Uses the watcher's phone pattern: 11 characters, a leading 1, a second character
				// from the class [3|4|5|7|8], then nine digits. "13812345678" becomes type 2 with
				// a phone. Because the flag is true, any other input matched the email pattern and
				// becomes type 3 with an email.
				if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", phoneOrEmail)) {
					personInfo.setType(2);
					personInfo.setPhone(phoneOrEmail);
				} else {
					personInfo.setType(3);
					personInfo.setEmail(phoneOrEmail);
				}
				startValidateFriend(personInfo);
				// Clears both inputs once the validation screen has been started.
				phoneOrEmailInput.setText("");
				addNameInput.setText("");
				addNameInput.requestFocus();
			} else {
				if (phoneOrEmail.length() == 0) {
					ToastUtils.showToast(context,
							R.string.message_create_group_name_null);
				} else {
					// All-digit input is treated as a mistyped phone number and the message
					// depends on its length. "13812" (length 5) uses phone_less with 5. A 12-digit
					// string uses phone_more with 12. An 11-digit string such as "12345678901"
					// failed the prefix rule and gets the fixed message. Any input containing a
					// non-digit gets the email error toast.
					if (Pattern.matches("^[0-9]+$", phoneOrEmail)) {
						int phonelength = phoneOrEmail.length();
						String message = "";
						if (phonelength < 11) {
							message = String.format(getResources().getString(
									R.string.message_create_group_phone_less),
									phonelength);
						} else if (phonelength > 11) {
							message = String
									.format(getResources()
											.getString(
													R.string.message_create_group_phone_more),
											phonelength);
						} else if (phonelength == 11) {
							message = "亲，这个手机号不存在哦╯﹏╰";
						}
						ToastUtils.showMessage(context, message);
					} else {
						ToastUtils.showToast(context,
								R.string.message_create_group_email_error);
					}
				}
			}
		}
	}

	/**
	 * Sends the phone number as the account when it is non-empty, and the email otherwise. The
	 * result comes back under REQUEST_VALIDATE_FRIEND.
	 */
	public void startValidateFriend(ContactPersonInfo info) {
		Intent intent = new Intent(this, ValidateFriendActivity.class);
		String account = info.getPhone();
		if (TextUtils.isEmpty(account)) {
			account = info.getEmail();
		}
		intent.putExtra("account", account);
		intent.putExtra("name", info.getName());
		intent.putExtra("removeFriend", false);
		startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	private void openGroupReceiver() {
		Intent intent = new Intent(this, SelGroupReceiverActivity.class);
		// Starts the group picker with an empty preselection and choiceModel false.
		intent.putParcelableArrayListExtra("selectedItems", new ArrayList<>());
		intent.putExtra("choiceModel", false);
		startActivityForResult(intent, REQUEST_GROUP_RECEIVER);
		overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a null Intent skips everything below, including the header
		// visibility update and the adapter refresh.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CONTACTS) {
				ArrayList receivers = data
						.getParcelableArrayListExtra("selectedItems");
				ArrayList depts = data
						.getParcelableArrayListExtra("selectedDeptItems");
				// The department list is replaced only together with a non-null person list. If
				// "selectedItems" is missing, both lists keep their old contents.
				if (receivers != null) {
					selPersonInfo.list_person.clear();
					selPersonInfo.list_person.addAll(receivers);
					if (depts != null) {
						selPersonInfo.list_dept.clear();
						selPersonInfo.list_dept.addAll(depts);
					}
				}
			} else if (requestCode == REQUEST_GROUP_RECEIVER) {
				ArrayList receivers = data
						.getParcelableArrayListExtra("selectedItems");
				if (receivers != null) {
					selPersonInfo.list_group.clear();
					selPersonInfo.list_group.addAll(receivers);
				}
			}

			// The hasMember header is shown only while selPersonInfo.getSize() is positive.
			if (selPersonInfo.getSize() > 0) {
				hasMemberLayout.setVisibility(View.VISIBLE);
			} else {
				hasMemberLayout.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Every view in the window carries the same window token, so the hidden name field can
		// supply it whichever field has focus.
		imm.hideSoftInputFromWindow(addNameInput.getWindowToken(), 0);
	}

	/**
	 * Only afterTextChanged does any work, reading the whole trimmed text after each edit.
	 */
	private class PhoneEmailTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phoneOrEmail = s.toString().trim();
			if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", phoneOrEmail)
					|| Pattern.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", phoneOrEmail)) {
				isPhoneOrEmailValid = true;
			} else {
				isPhoneOrEmailValid = false;
			}
		}
	}

}
