/*
 * Shows the signed-in user's profile in editable form, checks and submits the edits, and replaces
 * the avatar. onCreateView inflates and binds the views once; on every call it then fills the
 * fields from AccountManager through loadUserInfo and unlocks them through enterEditMode. The
 * submit button or the email field's Done action goes through submitProfile into saveProfile.
 * saveProfile validates the form, skips input that has not changed, and runs a ProfileUpdateTask
 * either directly or after a confirm dialog. Avatar changes run from the options popup through the
 * camera or gallery, the system crop activity, onActivityResult, loadAvatarFromFile and an upload
 * thread to handleUploadResponse. These steps share userInfo, uiHandler and the avatarUploading
 * flag, and callers learn the outcome through EditListener.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AvatarUploadTask;
import com.elnoren.mobile.login.ProfileUpdateTask;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.widget.MultipartBuilder;
import com.fanzhou.storage.AppStorage;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.task.AsyncTaskRunner;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.LogUtils2;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 
 * 【编辑个人资料】
 */
public class UserInfoEditFragment extends BaseFragment2 implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, SimpleCallback {
	
	protected static final String logTag = UserInfoEditFragment.class.getSimpleName();

	/**
	 * Host activity captured in onCreate and used for toasts, dialogs and AccountManager lookups,
	 * so it is null before onCreate runs.
	 */
	Context context;
	
	private TextView titleView;
	ImageView avatarView;

	private TextView avatarLabel;
	private TextView nameLabel;
	private TextView sexLabel;
	private TextView schoolLabel;
	private TextView departmentLabel;
	private TextView phoneLabel;
	private TextView emailLabel;

	private EditText nameInput;
	private RadioGroup sexRadioGroup;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private EditText schoolInput;
	private EditText departmentInput;
	EditText phoneInput;
	private EditText emailInput;

	private Button backButton;
	private Button changeButton;
	private Button cancelButton;
	private Button submitButton;
	
	private Button headerButton;
	private Button footerButton;
	private ImageView doneButtonImage;

	private View rootView;
	
	/**
	 * Progress overlay shown while a profile update is submitted; bindViews sets its label to the
	 * submitting text.
	 */
	View submitWaitView;
	
	InputMethodManager inputMethodManager;
	CheckCodeCountdown countdownTask;
	
	private ScrollView scrollView;

	/**
	 * Snapshot of the current user taken in loadUserInfo. saveProfile compares the form against it
	 * to detect changes, and handleUploadResponse writes the new avatar URL into it.
	 */
	UserInfo userInfo;

	private static final int avatarSizePx = 180;
	/**
	 * Edge length in pixels asked of the crop activity for camera photos; with the 1:1 aspect
	 * extras the crop comes out 1024 by 1024.
	 */
	private static final int maxImageDimension = 1024;
	private static final int avatarMaxBytes = 200 * 1024;
	
	private EditListener editListener;
	
	/**
	 * File the camera writes to, named by the current time in milliseconds; onActivityResult
	 * checks that it exists before cropping.
	 */
	private File captureFile;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The requests
	 * are started on the host activity, so that activity must pass their results on to this
	 * fragment.
	 */
	private static final int requestTakePhoto = 0xFF01;
	private static final int requestPickImage = 0xFF02;
	private static final int requestAvatarCrop = 0xFF03;
	private static final int requestCropResult = 0xFF04;

	/**
	 * Exists only after showCheckCodeDialog inflates its dialog; until then submitProfile passes
	 * null as the check code.
	 */
	private EditText checkCodeInput;
	private TextView checkCodeHint;
	private Button sendCodeButton;

	private Bitmap avatarBitmap;
	/**
	 * File the crop activity writes its output to. Because return-data is false, onActivityResult
	 * reads this file rather than image data in the returned intent.
	 */
	private File cropOutputFile;
	
	private ProgressBar avatarProgressBar;
	TextView avatarProgressText;
	/**
	 * Byte length of the file being uploaded, recorded in uploadAvatarFile before the multipart
	 * request is built.
	 */
	long uploadFileSize;

	private ImageSize avatarImageSize;
	
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	
	/**
	 * Read by loadUserInfo, which leaves the avatar view alone while this is true, and by the
	 * finish methods, which then keep the current focus; showUploadError resets it to false.
	 */
	boolean avatarUploading = false;
	
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the upload thread run
	 * on the UI thread.
	 */
	Handler uiHandler;
	private AvatarUploadTask avatarUploadTask;
	ProfileUpdateTask profileUpdateTask;
	/**
	 * enterEditMode runs its setup only while this is false.
	 */
	private boolean editModeActive = false;
	/**
	 * Options popup opened by tapping the avatar; dismissPopup closes it before any option acts.
	 */
	PopupWindow avatarPopup;
	private TextView takePhotoItem;
	private TextView localImageItem;
	private TextView viewOriginalItem;
	
	/**
	 * Registers the receiver of onEditFinished and onEditSaved; without one, the finish methods
	 * only hide the keyboard.
	 */
	public void setListener(EditListener listener) {
		this.editListener = listener;
	}

	/**
	 * Attaches args through setArguments so the framework can hand them back when it re-creates
	 * the fragment.
	 */
	public static UserInfoEditFragment newInstance(Bundle args) {
		UserInfoEditFragment fragment = new UserInfoEditFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Bound to the main looper because onCreate runs on the main thread.
		uiHandler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is inflated and bound only once and kept in rootView across view
		// destruction. loadUserInfo and enterEditMode still run on every call, so the field values
		// are refreshed each time the view returns.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_info_edit, null);
			bindViews(rootView);
		}
		loadUserInfo();
		enterEditMode();
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// load configs
		int w = getResources().getInteger(R.integer.avatar_width);
		int h = getResources().getInteger(R.integer.avatar_height);
		avatarImageSize = new ImageSize(w, h);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// remove current fragment view from parent
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	/**
	 * Copies the current user's name, phone, department and email into the inputs, and the current
	 * unit's name into the school field, then disables every text input. enterEditMode later
	 * re-enables all of them except school.
	 */
	private void loadUserInfo() {
		AccountManager am = AccountManager.getInstance(getActivity());
		UnitInfo unitInfo = am.getCurrentUnit();
		userInfo = am.getCurrentUser();
		nameInput.setText(userInfo.getRealName());
		nameInput.setEnabled(false);
		phoneInput.setText(userInfo.getPhone());
		phoneInput.setEnabled(false);
		schoolInput.setText(unitInfo.getName());
		schoolInput.setEnabled(false);
		departmentInput.setText(userInfo.getDepartment());
		departmentInput.setEnabled(false);
		emailInput.setText(userInfo.getEmail());
		emailInput.setEnabled(false);
		if (!avatarUploading) {
			loadAvatar();
		}
	}

	/**
	 * When the stored URL is non-null and not just whitespace, appends the 256 sizing text to it
	 * and lets AvatarLoader show it with the default head drawable as placeholder; otherwise it
	 * shows that drawable directly.
	 */
	final void loadAvatar() {
		String avatarUrl = userInfo.getAvatarUrl();
		if ((avatarUrl != null) && !avatarUrl.trim().equals("")) {
			avatarUrl = avatarUrl + "w=256&h=256";
			AvatarLoader.displayAvatar(hostActivity,avatarView,avatarUrl,R.drawable.icon_user_head_portrait);
		} else {
			avatarView.setImageResource(R.drawable.icon_user_head_portrait);
		}
	}

	/**
	 * The name, school, department, phone and email rows reuse one item layout, so each row's
	 * label and input are looked up inside the row container by the shared ids labelInfo and
	 * editInfo. Only the email input gets IME Done and the editor action listener, so pressing
	 * Done there submits the form.
	 */
	private void bindViews(View parent) {
		titleView = findView(parent, R.id.tvTitle);
		avatarView = findView(parent, R.id.ivAvatar);
		avatarProgressBar = findView(parent, R.id.pbAvatar);
		avatarProgressText = findView(parent, R.id.tvAvatarProgress);
		avatarView.setOnClickListener(this);
		titleView.setText(R.string.personal_info);
		scrollView = findView(parent, R.id.scrollView);
		doneButtonImage = findView(parent, R.id.btnDone);
		doneButtonImage.setOnClickListener(this);
		doneButtonImage.setVisibility(View.GONE);
		backButton = findView(parent, R.id.btnBack);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		cancelButton = findView(parent, R.id.changeCancel);
		cancelButton.setOnClickListener(this);
		submitButton = findView(parent, R.id.changeSubmit);
		submitButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
		submitButton.setOnClickListener(this);
		changeButton = findView(parent, R.id.btnChange);
		changeButton.setOnClickListener(this);
		avatarLabel = findView(parent, R.id.tvAvatar);
		// name
		LinearLayout itemRealName = findView(parent, R.id.infoRealName);
		nameLabel = findView(itemRealName, R.id.labelInfo);
		nameLabel.setText(R.string.name_label);
		nameInput = findView(itemRealName, R.id.editInfo);
		nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		nameInput.setOnFocusChangeListener(this);
		// sex
		sexLabel = findView(parent, R.id.infoSexLabel);
		sexLabel.setText(R.string.sex_label);
		sexRadioGroup = findView(parent, R.id.sex_radio);
		maleRadio = findView(parent, R.id.male_radio);
		femaleRadio = findView(parent, R.id.female_radio);
		// school name
		LinearLayout itemInfoSchool = findView(parent, R.id.infoSchoolName);
		schoolLabel = findView(itemInfoSchool, R.id.labelInfo);
		schoolLabel.setText(R.string.school_name_label);
		schoolInput = findView(itemInfoSchool, R.id.editInfo);
		schoolInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		schoolInput.setOnFocusChangeListener(this);
		// department
		View itemDepartment = findView(parent, R.id.infoDepartment);
		departmentInput = findView(itemDepartment, R.id.editInfo);
		departmentLabel = findView(itemDepartment, R.id.labelInfo);
		departmentLabel.setText(R.string.department_label);
		departmentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		departmentInput.setOnFocusChangeListener(this);
		// phone
		View itemPhone = findView(parent, R.id.infoPhone);
		phoneInput = findView(itemPhone, R.id.editInfo);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneLabel = findView(itemPhone, R.id.labelInfo);
		phoneLabel.setText(R.string.phone_label);
		phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		phoneInput.setOnFocusChangeListener(this);
		// email
		View itemEmail = findView(parent, R.id.infoEmail);
		emailInput = findView(itemEmail, R.id.editInfo);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailLabel = findView(itemEmail, R.id.labelInfo);
		emailLabel.setText(R.string.email_label);
		emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		emailInput.setOnEditorActionListener(this);
		emailInput.setOnFocusChangeListener(this);
		// view
		submitWaitView = findView(parent, R.id.pbWait);
		TextView vLoading = findView(submitWaitView, R.id.tvLoading);
		vLoading.setText(R.string.submiting_user_info);
	}

	/**
	 * Looks up the InputMethodManager on first use and then unlocks the form. setFieldEditable
	 * requests focus on each enabled field in turn, so focus ends on phone, the last one enabled.
	 */
	private void enterEditMode() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (!editModeActive) {
			setupTextColors();
			// set title text
			titleView.setText(R.string.edit_info);
			// set header
			changeButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
			setFieldEditable(nameInput, true);
			setFieldEditable(schoolInput, false);
			setFieldEditable(departmentInput, true);
			setFieldEditable(emailInput, true);
			setFieldEditable(phoneInput, true);
			sexRadioGroup.setVisibility(View.VISIBLE);
			// Sex code 0 checks female and 1 checks male; any other stored value leaves both
			// radios as they were.
			if (userInfo.getSex() == 0) {
				femaleRadio.setChecked(true);
				maleRadio.setChecked(false);
			} else if (userInfo.getSex() == 1) {
				femaleRadio.setChecked(false);
				maleRadio.setChecked(true);
			}
			// Posting to the scroll view's queue makes the runnable run after the current layout
			// pass rather than at once.
			scrollView.post(new ScrollToEditRunnable(this));
		}
	}

	/**
	 * Labels and the phone input turn black and the other inputs turn gray; onFocusChange then
	 * switches an input to black while it has focus and back to gray when it loses it.
	 */
	private void setupTextColors() {
		avatarLabel.setTextColor(getResources().getColor(R.color.normal_black));
		nameLabel.setTextColor(getResources().getColor(R.color.normal_black));
		sexLabel.setTextColor(getResources().getColor(R.color.normal_black));
		schoolLabel.setTextColor(getResources().getColor(R.color.normal_black));
		departmentLabel.setTextColor(getResources().getColor(R.color.normal_black));
		phoneLabel.setTextColor(getResources().getColor(R.color.normal_black));
		emailLabel.setTextColor(getResources().getColor(R.color.normal_black));
		phoneInput.setTextColor(getResources().getColor(R.color.normal_black));
		departmentInput.setTextColor(getResources().getColor(R.color.account_gray));
		emailInput.setTextColor(getResources().getColor(R.color.account_gray));
		nameInput.setTextColor(getResources().getColor(R.color.account_gray));
		schoolInput.setTextColor(getResources().getColor(R.color.account_gray));
	}

	/**
	 * Every call that enables a field also moves focus to it, so the order of calls decides which
	 * field ends up focused.
	 */
	private void setFieldEditable(View input, boolean isEditable) {
		input.setEnabled(isEditable);
		if (isEditable) {
			input.requestFocus();
		}
	}

	/**
	 * Collects the form values. Sex stays -1 when neither radio is checked, and the check code is
	 * null when the code dialog was never shown. The nickname and id come from userInfo because
	 * the form does not edit them.
	 */
	final void submitProfile() {
		String realName = nameInput.getText().toString();
		int sex = -1;
		if (femaleRadio.isChecked()) {
			sex = 0;
		} else if (maleRadio.isChecked()) {
			sex = 1;
		}
		String phone = phoneInput.getText().toString();
		String email = emailInput.getText().toString();
		String department = departmentInput.getText().toString();

		String checkCode = null;
		if (checkCodeInput != null) {
			checkCode = checkCodeInput.getText().toString();
		}

		saveProfile(userInfo.getNickName(), phone, realName, email, checkCode, userInfo.getId(), sex, department);
	}

	private void saveProfile(final String nickName,
							 final String phone,
							 String realName,
							 String email,
							 String checkCode,
							 String userId,
							 int sex,
							 String department) {
		String errorMsg = null;
		// Empty email or phone values skip validation. Both checks always run, so when both values
		// are invalid the phone message replaces the email message.
		if (!StringUtils.isEmpty(email) && !TextLinkUtils.isEmail(email)) {
			errorMsg = getString(R.string.please_input_your_email_correctly);
		}
		if (!StringUtils.isEmpty(phone) && !TextLinkUtils.isPhoneNumber(phone)) {
			errorMsg = getString(R.string.please_input_your_phone_correctly);
		}
		if (errorMsg != null) {
			ToastUtils.showToast(context, errorMsg);
			return;
		}
		// When nothing differs from userInfo, nothing is sent and the listener gets onEditFinished
		// rather than onEditSaved. For example, sex -1 against a stored 0 counts as a change.
		if (phone.equals(userInfo.getPhone()) 
				&& realName.equals(userInfo.getRealName())
				&& email.equals(userInfo.getEmail()) 
				&& sex == userInfo.getSex() 
				&& department.equals(userInfo.getDepartment())) {
			finishEditor();
			return;
		}

		// Any update task still running is cancelled before a new one replaces it.
		if (profileUpdateTask != null) {
			if (!profileUpdateTask.isCancelled()) {
				profileUpdateTask.cancel(true);
			}
		}
		profileUpdateTask = new ProfileUpdateTask();
		profileUpdateTask.setUserInfo(userInfo);
		profileUpdateTask.setListener(new ProfileSaveListener(this,email,phone,nickName,realName,sex,department));
		String tips = null;
		// Picks the confirm text: a combined one when both phone and email changed, and a single
		// one when only one of them changed. Changing only the department leaves tips null, so the
		// task runs at once.
		if (!phone.equals(userInfo.getPhone()) 
				&& !email.equals(userInfo.getEmail())) {
			tips = "请确认您修改的手机号、邮箱地址是否正确";
		} else if (!phone.equals(userInfo.getPhone())) {
			tips = "请确认您修改的手机号是否正确";
		} else if (!email.equals(userInfo.getEmail())) {
			tips = "请确认您修改的邮箱地址是否正确";
		}
		if (StringUtils.isEmpty(tips)) {
			// Arguments are passed as strings in the order nickName, phone, realName, email,
			// checkCode, userId, sex, department, with sex turned into text (1 becomes "1").
			profileUpdateTask
					.execute(new String[] { nickName, phone, realName, email, checkCode, userId, (sex + ""), department });
			submitWaitView.setVisibility(View.VISIBLE);
		} else {
			// With a tip to show, nothing runs until the user confirms; ConfirmSaveListener
			// receives every value, and the cancel button only closes the dialog.
			ConfirmDialog dialog = new ConfirmDialog(hostActivity);
			dialog.setMessage(tips)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new ConfirmSaveListener(this,nickName, phone, realName, email, checkCode, userId, sex, department));
			dialog.show();
		}
		// Logs on both paths, including while the confirm dialog is still open.
		LogUtils2.log(logTag, "name:" + nickName + ", " + phone + ", " + realName);
	}

	/**
	 * Simple message dialog with one acknowledge button, registered with PopupManager after it is
	 * shown.
	 */
	private void showErrorDialog(String errorInfo) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(errorInfo)
				.setPositiveButton(R.string.i_know, null).create();
		dialog.show();
		PopupManager.getInstance().register(dialog);
	}

	/**
	 * Inflates the check-code dialog and stores its code input, send button and hint in fields.
	 * submitProfile and CheckCodeCountdown read those fields, so both depend on this dialog having
	 * been shown. The dialog's phone field is prefilled from the form's phone input.
	 */
	void showCheckCodeDialog() {
		ConfirmDialog dialog = new ConfirmDialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.input_checkcode_dlg, null);
		EditText phoneView = (EditText)v.findViewById(R.id.info_phone);
		checkCodeInput = (EditText)v.findViewById(R.id.info_checkcode);
		sendCodeButton = (Button)v.findViewById(R.id.btnSendCheckCode);
		checkCodeHint = (TextView)v.findViewById(R.id.tvSendedText);
		phoneView.setText(phoneInput.getText());
		sendCodeButton.setOnClickListener(new SendCodeClickListener(this,phoneView));
		dialog.setCustomView(v);
		dialog
				.setPositiveButton(R.string.submit, new CheckCodeSubmitListener(this))
				.setOnDismissListener(new CheckCodeDismissListener(this));
		dialog.show();
	}

	/**
	 * An empty phone shows the phone_cannot_empty toast and an invalid one shows phone_illegal;
	 * only a valid phone starts the AsyncTaskRunner with a SendCheckCodeTask listener.
	 */
	void sendCheckCode(Context context, String phone) {
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.showToast(context, R.string.phone_cannot_empty);
			return;
		} else if (!TextLinkUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(context, R.string.phone_illegal);
			return;
		}
		AsyncTaskRunner checkCodeTask = new AsyncTaskRunner();
		checkCodeTask.setListener(new SendCheckCodeTask(this,phone));
		checkCodeTask.execute(new Void[] {});
	}

	/**
	 * One handler serves the header buttons, the avatar and the popup items, because each popup
	 * item is given this as its listener when the popup is built.
	 */
	@Override
	public void onClick(View v) {
		// Back, cancel and change all leave the editor without saving.
		if (v.equals(backButton) || v.equals(cancelButton) || v.equals(changeButton)) {
			finishEditor();
		} else if (v.equals(submitButton)) {
			submitProfile();
		} else if (v.equals(avatarView)) {
			// Hides the soft keyboard first so it does not cover the popup.
			if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View avatarView = inflater.inflate(R.layout.pw_avatar_options, null);
			// The popup fills the screen and takes focus (the last argument is true). Outside
			// touches are turned off, so taps on the dimmed area reach the listener set on the
			// layout's parent view below.
			avatarPopup = new PopupWindow(avatarView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
			avatarPopup.setOutsideTouchable(false);
			avatarPopup.setAnimationStyle(R.style.popup_window);
			avatarPopup.showAtLocation(findViewById(R.id.parent), Gravity.CENTER, 0, 0);
			PopupManager.getInstance().register(avatarPopup);
			View parent = avatarView.findViewById(R.id.parent);
			parent.setOnClickListener(new AvatarPopupClickListener(this));
			takePhotoItem = (TextView) avatarView.findViewById(R.id.tvTakePhoto);
			takePhotoItem.setOnClickListener(this);
			localImageItem = (TextView) avatarView.findViewById(R.id.tvChooseLocalImage);
			localImageItem.setOnClickListener(this);
			viewOriginalItem = (TextView) avatarView.findViewById(R.id.tvViewOriginalImage);
			viewOriginalItem.setOnClickListener(this);
		} else if (v.equals(takePhotoItem)) {
			dismissPopup();
			// The camera path needs mounted external storage; without it only a no-SD-card toast
			// is shown.
			String cacheDir = getAvatarCacheDir();
			if (cacheDir == null) {
				ToastUtils.showToast(getActivity(), R.string.no_sdcard);
			} else {
				captureFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The "output" extra tells the camera app where to write the full-size photo.
				intent.putExtra("output", Uri.fromFile(captureFile));
				getActivity().startActivityForResult(intent, requestTakePhoto);
			}
		} else if (v.equals(localImageItem)) {
			dismissPopup();
			Intent intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
			getActivity().startActivityForResult(intent, requestPickImage);
		} else if (v.equals(viewOriginalItem)) {
			dismissPopup();
			openAvatarViewer();
		}
	}

	private void finishEditor() {
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			if (!avatarUploading) {
				getActivity().getCurrentFocus().clearFocus();
			}
		}
		if (editListener != null) {
			editListener.onEditFinished();
		}
	}
	
	final void finishEditorAfterSave() {
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			if (!avatarUploading) {
				getActivity().getCurrentFocus().clearFocus();
			}
		}
		if (editListener != null) {
			editListener.onEditSaved();
		}
	}

	private void openAvatarViewer() {
		if (StringUtils.isBlank(userInfo.getAvatarUrl())) {
			ToastUtils.showToast(getActivity(), R.string.msg_you_haven_t_upload_picture);
		} else {
			String avatarUrl = userInfo.getAvatarUrl() + "w=1024&h=1024";
			Intent intent = new Intent(getActivity(), UserAvatarViewerActivity.class);
			Bundle args = new Bundle();
			intent.putExtra("args", args);
			args.putString("imageUrl", avatarUrl);
			startActivity(intent);
		}
	}

	private void dismissPopup() {
		if (avatarPopup != null && avatarPopup.isShowing()) {
			avatarPopup.dismiss();
		}
	}

	/**
	 * Only RESULT_OK results are handled, so cancelling the camera, gallery or crop does nothing.
	 * A camera photo goes to cropping, a picked image is loaded with caching turned off, and a
	 * finished crop is read back from cropOutputFile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestTakePhoto:
				if (captureFile != null && captureFile.exists()) {
					Uri uri = Uri.fromFile(captureFile);
					// The camera photo is cropped to 1024 pixels square, and that result comes
					// back under requestCropResult.
					cropAvatar(uri.toString(), maxImageDimension, requestCropResult);
				}
				break;

			case requestPickImage:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						ImageDisplayOptions opts = new ImageDisplayOptions
								.ImageDisplayOptionsBuilder()
								.cacheInMemory(false)
								.cacheOnDisk(false)
								.build();
						// Memory and disk caching are turned off so the picked image is not kept
						// by the loader; PickImageCallback handles the loaded result.
						imageLoader.loadImage(uri.toString(), opts, new PickImageCallback(this));
					}
				}
				break;

			case requestCropResult:
				if (data != null) {
					// The URI is built from cropOutputFile, and data is only checked for null.
					// Uri.fromFile gives a file URI, which the file branch below turns into a
					// plain path.
					Uri uri = Uri.fromFile(cropOutputFile);
					if (uri != null) {
						String realPath = uri.toString();
						// A content URI would be resolved to a file path through the MediaStore
						// DATA column.
						if (realPath.startsWith("content://")) {
							String[] proj = { Images.Media.DATA };
							Cursor actualImageCursor = getActivity().getContentResolver().query(Uri.parse(realPath), proj, null, null, null);
							if (actualImageCursor != null && actualImageCursor.moveToFirst()) {
								int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(Images.Media.DATA);
								actualImageCursor.moveToFirst();
								realPath = actualImageCursor.getString(actual_image_column_index);
							}
						} else if (realPath.startsWith("file://")) {
							realPath = realPath.substring("file://".length());
						}
						if (realPath != null && !realPath.trim().equals("")) {
							// Shows the cropped file at once, blocks further avatar taps during
							// the upload, and shows the progress views at 0% before loading the
							// file for upload.
							imageLoader.displayImage(Uri.fromFile(new File(realPath)).toString(), avatarView);
							// prevent further user clicking on the avatar view
							// when uploading image
							
							avatarView.setClickable(false);

							setUploadProgress(View.VISIBLE);
							loadAvatarFromFile(realPath);
						} else {
							showUploadError(getString(R.string.upload_photo_faild_with_net_error));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Builds the system crop intent with a 1:1 aspect ratio and outputSize pixels on each side.
	 * Because return-data is false, the JPEG result is written to a new timestamped cropOutputFile
	 * passed as EXTRA_OUTPUT. Without external storage it shows a toast and does not crop.
	 */
	private void cropAvatar(String imageUri, int outputSize, int requestCode) {
		String cacheDir = getAvatarCacheDir();
		if (cacheDir == null) {
			Toast.makeText(getActivity(), getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
		} else {
			cropOutputFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.parse(imageUri), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputSize);
			intent.putExtra("outputY", outputSize);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			getActivity().startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Loads the file through the image loader and hands the file and its path to an AvatarLoadTask
	 * callback.
	 */
	private void loadAvatarFromFile(String realPath) {
		if (realPath != null) {
			File avatarFile = new File(realPath);
			imageLoader.loadImage(Uri.fromFile(avatarFile).toString(), new AvatarLoadTask(this,avatarFile,realPath));
		}
	}

	/**
	 * Runs the upload on a plain new thread. The catch only covers failures to create or start
	 * that thread, not failures during the upload.
	 */
	void uploadAvatarAsync(String filePath) {
		try {
			Thread uploadTask = new Thread(new AvatarUploadThread(this,filePath));
			uploadTask.start();
		} catch (Exception e) {
			e.printStackTrace();
			showUploadError(getString(R.string.upload_photo_faild_with_net_error));
		}
	}

	/**
	 * Serves both error and success messages. It clears the uploading flag and posts the text
	 * through uiHandler, so it can be called from the upload thread.
	 */
	final void showUploadError(final String errorInfo) {
		avatarUploading = false;
		uiHandler.post(new ErrorToastRunnable(this,errorInfo));
	}

	/**
	 * Posts the file and parses the JSON reply. A result of 1 counts as success, with the new URL
	 * taken from "msg"; a missing result counts as 0. For example, {"result":0,"errorMsg":"x"}
	 * shows x, and a failure without errorMsg shows the network-error text. Any exception,
	 * including bad JSON, shows that same text.
	 */
	final void handleUploadResponse(String avatarFilePath) {
		try {
			String result = uploadAvatarFile(ApiConfig.AVATAR_UPLOAD_URL, avatarFilePath);
			if (result != null && !result.trim().equals("")) {
				JSONObject json = new JSONObject(result);
				int statusCode = 0;
				if (json.has("result")) {
					statusCode = json.getInt("result");
				}
				if (statusCode == 1) {
					String avatarUrl = null;
					if (json.has("msg")) {
						avatarUrl = json.optString("msg");
					}
					if (avatarUrl != null) {
						// Evicts the bitmap cached under the old avatar URL from the memory cache
						// before replacing the URL.
						if (!StringUtils.isBlank(userInfo.getAvatarUrl())) {
							MemoryCacheUtils.removeFromCache(userInfo.getAvatarUrl(),
									ImageLoader.getInstance().getMemoryCache());
						}
						userInfo.setAvatarUrl(avatarUrl);
						showUploadError(getString(R.string.upload_photo_success));
						String fileName = FileNameUtils.getFilePath(avatarUrl);
						// Copies the uploaded file to the local path FileNameUtils derives from
						// the new URL.
						copyFile(new File(avatarFilePath), new File(fileName));
					} else {
						showUploadError(getString(R.string.upload_photo_faild_with_net_error));
					}
				} else {
					String errorInfo = json.optString("errorMsg", getString(R.string.upload_photo_faild_with_net_error));
					showUploadError(errorInfo);
				}
			} else {
				showUploadError(getString(R.string.upload_photo_faild_with_net_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showUploadError(getString(R.string.upload_photo_faild_with_net_error));
		}
	}

	/**
	 * Returns null when the user is not logged in, when an argument is null, when the file is
	 * missing, or when the status is not 200. It sends a multipart POST with a "file" part and the
	 * user id as "uid", and reports progress through UploadProgressListener.
	 */
	private String uploadAvatarFile(String urlStr, String fpath) throws Exception {
		String reslutStr = null;
		HttpResponse httpResponse;
		AccountManager am = AccountManager.getInstance(context);
		if (!am.isLoggedIn()) {
			ToastUtils.showToast(getActivity(), "您还没有登录");
			return reslutStr;
		}
		if (urlStr == null || fpath == null) {
			return reslutStr;
		}
		File uploadFile = new File(fpath);
		if (!uploadFile.exists()) {
			return reslutStr;
		}
		uploadFileSize = uploadFile.length();
		// generate request
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(urlStr);
		// Sends the cookies CookieManager holds for the upload URL, so the request carries the
		// same session as the app's web views.
		String cookieStr = CookieManager.getInstance().getCookie(urlStr);
		request.addHeader("Cookie", cookieStr);
		MultipartBuilder dataBuilder = new MultipartBuilder(HttpMultipartMode.BROWSER_COMPATIBLE,
				new UploadProgressListener(this));
		FileBody fileBody = new FileBody(uploadFile);
		dataBuilder.addPart("file", fileBody);
		StringBody sbody = new StringBody(userInfo.getId());
		dataBuilder.addPart("uid", sbody);
		request.setEntity(dataBuilder);
		try {
			httpResponse = client.execute(request);
			// Only a 200 reply body is read, as UTF-8. Any other reply has its body consumed so
			// the connection can be released, and the finally block shuts the client down either
			// way.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reslutStr = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			} else if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent();
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return reslutStr;
	}
	
	/**
	 * Needs a logged-in user, then runs an AvatarUploadTask with the user id and the check code as
	 * its two parameters and a PhoneCodeVerifyListener.
	 */
	final void verifyCheckCode(String checkCode) {
		AccountManager am = AccountManager.getInstance(getActivity());
		if (!am.isLoggedIn()) {
			ToastUtils.showToast(getActivity(), "您还没有登录");
			return;
		}
		avatarUploadTask = new AvatarUploadTask(getActivity());
		avatarUploadTask.setListener(new PhoneCodeVerifyListener(this,checkCode));
		avatarUploadTask.execute(new String[] { userInfo.getId(), checkCode });
	}

	/**
	 * Showing the views also resets the text to 0%; hiding them leaves the text as it was.
	 */
	private void setUploadProgress(int visibility) {
		if (visibility == View.VISIBLE) {
			avatarProgressText.setText("0%");
		}
		avatarProgressBar.setVisibility(visibility);
		avatarProgressText.setVisibility(visibility);
	}

	/**
	 * Countdown shown in the check-code dialog, reposting itself to uiHandler every 1000 ms.
	 * Starting at 3, it shows 3, 2 and 1 over three runs, and the fourth run restores the send
	 * button. It uses the fields that showCheckCodeDialog sets.
	 */
	class CheckCodeCountdown implements Runnable {
		private int secondsLeft = 0;

		public CheckCodeCountdown(int seconds) {
			secondsLeft = seconds;
		}

		@Override
		public void run() {
			if (secondsLeft > 0) {
				sendCodeButton.setVisibility(View.GONE);
				checkCodeHint.setVisibility(View.VISIBLE);
				// The post-decrement shows the current value and then lowers it for the next run.
				checkCodeHint.setText(getString(R.string.check_code_sended, secondsLeft--));
				uiHandler.postDelayed(this, 1000);
			} else {
				sendCodeButton.setVisibility(View.VISIBLE);
				checkCodeHint.setVisibility(View.GONE);
			}
		}

		/**
		 * Setting 0 ends the countdown at its next run; a positive value restarts it from that
		 * count.
		 */
		public void setSecondsLeft(int seconds) {
			secondsLeft = seconds;
		}
	}

	/**
	 * Only the Done action submits; any other action returns false, so the system's default
	 * handling still applies.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitProfile();
			handled = true;
		}
		return handled;
	}

	/**
	 * Copies src to dst with a single channel transfer, creating or overwriting dst. Errors are
	 * printed and swallowed, so callers get no signal of failure. Each close has its own try so
	 * that one failing close does not skip the others.
	 */
	public static void copyFile(File src, File dst) {
		FileInputStream inputStream = null;
		FileChannel inChannel = null;
		FileOutputStream outputStream = null;
		FileChannel outChannel = null;

		try {
			inputStream = new FileInputStream(src);
			outputStream = new FileOutputStream(dst);
			inChannel = inputStream.getChannel();
			outChannel = outputStream.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException ex) {
				}
			if (inChannel != null)
				try {
					inChannel.close();
				} catch (IOException ex) {
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException ex) {
				}
			if (outChannel != null)
				try {
					outChannel.close();
				} catch (IOException ex) {
				}
		}
	}

	/**
	 * Broadcasts a media scan request so other apps' media listings can include the file.
	 */
	private void scanMediaFile(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			getActivity().sendBroadcast(scanIntent);
		}
	}

	/**
	 * Returns null when external storage is not mounted, which callers treat as no SD card.
	 * Otherwise it creates the images directory when needed and returns its path.
	 */
	private String getAvatarCacheDir() {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = AppStorage.getInstance().getDirectory("images");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = dir.toString();
		}
		return path;
	}

	@Override
	public void onFinish() {

	}

	/**
	 * Registered only on EditTexts in bindViews, so the cast holds; the focused input is black and
	 * the others are gray.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et = (EditText) v;
		if (hasFocus) {
			et.setTextColor(getResources().getColor(R.color.normal_black));
		} else {
			et.setTextColor(getResources().getColor(R.color.account_gray));
		}
	}
	
	/**
	 * onEditFinished reports leaving the editor, including a submit with nothing changed;
	 * onEditSaved is sent from finishEditorAfterSave.
	 */
	public interface EditListener {
		
		public void onEditFinished();
		public void onEditSaved();
		
	}
	
	/**
	 * Writes the bitmap as a JPEG at quality 100. The stream is closed in finally even if compress
	 * throws, and the file is then handed to the media scanner. Returns false for a null argument
	 * or any exception.
	 */
	public boolean saveBitmap(Bitmap bitmap, File file) {
		boolean ok = false;
		if (bitmap != null && file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
				} finally {
					out.close();
				}
				scanMediaFile(file);
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}
	
	/**
	 * Same as saveBitmap but with the caller's JPEG quality, which Bitmap.compress takes as 0 to
	 * 100. Returns false for a null argument or any exception.
	 */
	public boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
		boolean ok = false;
		if (bitmap != null && file != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
				out.close();
				scanMediaFile(file);
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ok;
	}
	
	
}
