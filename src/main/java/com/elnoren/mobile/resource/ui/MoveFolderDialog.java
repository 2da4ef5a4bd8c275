/*
 * Dialog for picking a target folder, either from a flat list of folder resources or from a list
 * of group folders. In normal mode setResources stores all resources, and refreshAdapter shows a
 * current-folder entry followed by the resources whose cfid equals currentFolderId. Back climbs
 * through findParentFolderId, and at the root (-1) it closes the dialog. In group mode
 * setGroupFolders supplies the rows instead. OK reports the chosen cfid or group id to the
 * FolderSelectedListener, and a second panel creates a new folder under the current one through a
 * server request.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveFolderDialog extends Dialog implements View.OnClickListener {

	/**
	 * Values of folderType that are sent with the create-folder request. The two type rows in
	 * onClick switch between them.
	 */
	public static final int PUBLIC_TYPE = 0;// 公开夹
	public static final int PRIVATE_TYPE = 2;// 私有夹

	/**
	 * Values of dialogMode. Only MODE_CREATE changes switchPanel, where it shows the folder-type
	 * row. MODE_SELECT is also compared with a position in SwitchAnimationRunnable.
	 */
	private static final int MODE_CREATE = 1;
	private static final int MODE_SELECT = 2;

	/**
	 * Duration in milliseconds of each half of the flip animation.
	 */
	private static int animationDuration = 120;

	Context context;
	private Button okButton;
	private Button cancelButton;

	private Button leftButton;
	private ListView listView;
	private TextView titleView;

	private RelativeLayout container;

	private Button rightButton;
	private RelativeLayout moveLayout;// 移动文件夹
	private RelativeLayout createFolderLayout;// 创建文件夹
	private Button createLeftButton;
	private TextView createTitleView;// 创建文件夹标题
	private Button createRightButton;///创建
	EditText folderNameEdit;
	private RelativeLayout privateLayout; // 私密选择按钮
	private RelativeLayout publicLayout;  // 公开选择按钮
	private LinearLayout folderTypeLayout; // 文件夹类型布局

	/**
	 * Created only in refreshAdapter. setResources or setGroupFolders must run before OK is
	 * tapped, because onClick reads the selection from it.
	 */
	FolderListAdapter adapter;

	/**
	 * Rows shown in normal mode: the current-folder entry first, then the direct children of
	 * currentFolderId.
	 */
	List<Resource> resources = new ArrayList<Resource>();

	/**
	 * All resources given to setResources. A resource's own cfid is its parent's id, and the cfid
	 * in its folder info is its own id. The tree is walked by comparing the two.
	 */
	List<Resource> allResources = new ArrayList<Resource>();

	private List<GroupFolder> groupFolders;

	/**
	 * The value -1 stands for the root. buildCurrentFolderEntry and onBackPressed test for it.
	 */
	long currentFolderId = -1L;
	private long pendingFolderId = -1L;
	boolean groupMode;
	private boolean flag;
	private float pivotX;
	private float pivotY;

	private int selectedPosition;
	private List<Resource> excludedResources;
	private CheckBox publicCheckBox;
	private CheckBox privateCheckBox;
	int folderType = PUBLIC_TYPE; // 文件夹类型：0公开, 2私密
	View progressView;
	private ImageView deleteIcon;

	private FolderSelectedListener folderSelectedListener;
	ActionListener actionListener;
	/**
	 * Assigned by the five-argument constructor after initViews, so it only affects the
	 * switchPanel calls made later.
	 */
	private int dialogMode;
	/**
	 * groupMode stays false here, so initViews binds the create-folder panel as well.
	 */
	protected MoveFolderDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		initViews();
	}

	public MoveFolderDialog(Context context, boolean groupMode, boolean flag, List<Resource> exResources) {
		super(context, R.style.customer_dialog);
		this.context = context;
		this.groupMode = groupMode;
		this.flag = flag;
		this.excludedResources = exResources;
		initViews();
	}

	public MoveFolderDialog(Context context, boolean groupMode, boolean flag, List<Resource> exResources, int dialogMode) {
		super(context, R.style.customer_dialog);
		this.context = context;
		this.groupMode = groupMode;
		this.flag = flag;
		this.excludedResources = exResources;
		initViews();
		this.dialogMode = dialogMode;
	}

	/**
	 * Chains through the three-argument constructor to the four-argument one, with flag false and
	 * no excluded resources.
	 */
	public MoveFolderDialog(Context context, boolean groupMode) {
		this(context, groupMode, false);
	}

	public MoveFolderDialog(Context context, boolean groupMode, boolean flag) {
		this(context, groupMode, flag, null);
	}

	/**
	 * groupMode must already be set, as the constructors do, because create-panel views are looked
	 * up only outside group mode. In group mode those fields stay null, so switchPanel,
	 * toggleKeyboard and saveFolder must not be reached.
	 */
	private void initViews() {
		super.setContentView(R.layout.move_folder_layout2);
		titleView = (TextView) findViewById(R.id.tvMoveTitle);
		listView = (ListView) findViewById(R.id.listView);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		leftButton = (Button) findViewById(R.id.btnLeft);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		
		if (!groupMode) {
			rightButton = (Button) findViewById(R.id.btnRight);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);

			container = (RelativeLayout) findViewById(R.id.rlContainer);
			moveLayout = (RelativeLayout) findViewById(R.id.rlMoveLayout); //移动夹的面板
			createFolderLayout = (RelativeLayout) findViewById(R.id.rlCreateFolderLayout);//创建的面板
			createLeftButton = (Button) findViewById(R.id.btnCreateLeft);
			createTitleView = (TextView) findViewById(R.id.tvCreateTitle);//标题
			createRightButton = (Button) findViewById(R.id.btnCreateRight);//保存按钮
			folderNameEdit = (EditText) findViewById(R.id.etCreateFolder);
			privateLayout = (RelativeLayout) findViewById(R.id.rl_private);
			publicLayout = (RelativeLayout) findViewById(R.id.rl_public);
			folderTypeLayout = (LinearLayout) findViewById(R.id.llFolderType);
			progressView = findViewById(R.id.pbWait);
			deleteIcon = (ImageView) findViewById(R.id.iv_delete);

			createRightButton.setText("保存");
			createLeftButton.setOnClickListener(this);//返回按钮
			createRightButton.setOnClickListener(this);//保存按钮
			deleteIcon.setOnClickListener(this);

			publicCheckBox = (CheckBox) findViewById(R.id.cbPublic);
			privateCheckBox = (CheckBox) findViewById(R.id.cbPrivate);
			privateLayout.setOnClickListener(this);
			publicLayout.setOnClickListener(this);

		}
	}
	
	/**
	 * Rebuilds the adapter from scratch. In normal mode the rows are the current-folder entry plus
	 * its children, and groupFolders becomes empty. In group mode a root entry with id 0 is put
	 * first in groupFolders, which must already be non-null, and resources becomes empty. The
	 * selection resets to -1, so OK does nothing until a row is picked.
	 */
	final void refreshAdapter(){
		if (!groupMode) {
			List<Resource> cResources = getChildResources();
			resources.clear();
			resources.add(buildCurrentFolderEntry());
			resources.addAll(cResources);
			groupFolders = new ArrayList<GroupFolder>();
		} else {
			groupFolders.add(0, createRootGroupFolder());
			resources = new ArrayList<Resource>();
		}
		adapter = new FolderListAdapter(context, resources, groupFolders);
		adapter.setCallback(new FolderItemCallback(this));
		selectedPosition = -1;
		adapter.setSelectedId(selectedPosition);
		listView.setAdapter(adapter);
	}

	/**
	 * Builds a synthetic first row with cataid "100000017". At the root it has cfid -1, and its
	 * content holds cfid -1 with a root label. Inside a folder its cfid is that folder's parent
	 * and its content holds the folder's own cfid. In that case currentFolderId must match some
	 * resource's folder cfid, or folderResource is null.
	 */
	private Resource buildCurrentFolderEntry() {
		Resource resource;
		if (currentFolderId == -1) {
			resource = new Resource();
			resource.setCataid("100000017");
			resource.setCfid(-1);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cfid", -1);
				jsonObject.put("folderName", "根目录");
				resource.setContent(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Resource folderResource = findFolderResource(currentFolderId);
			resource = new Resource();
			resource.setCataid("100000017");
			resource.setCfid(folderResource.getCfid());
			try {
				FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cfid", folderInfo.getCfid());
				jsonObject.put("folderName", "当前文件夹");
				resource.setContent(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resource;
	}

	/**
	 * Root row for group mode with id 0. It is reported to the listener like any other group
	 * folder.
	 */
	private GroupFolder createRootGroupFolder() {
		GroupFolder folder = new GroupFolder();
		folder.setId(0);
		folder.setName("根目录");
		return folder;
	}

	/**
	 * 获取子目录
	 */
	private List<Resource> getChildResources() {
		List<Resource> cResources = new ArrayList<Resource>();

		// Matching a resource's own cfid against currentFolderId picks the direct children. If
		// nothing matches, only the current-folder entry is listed.
		for (Resource r : allResources) {
			if (r.getCfid() == currentFolderId) {
				cResources.add(r);
			}
		}
		return cResources;
	}

	/**
	 * Returns the first resource whose folder-info cfid equals currentFolderId, or null if none
	 * does.
	 */
	private Resource findFolderResource(long cfid) {
		Resource resource = null;
		for (Resource r : allResources) {
			FolderInfo folderInfo = ResourceUtils.getFolderInfo(r);
			if (folderInfo.getCfid() == currentFolderId) {
				resource = r;
				break;
			}
		}
		return resource;
	}

	/**
	 * Finds the resource for currentFolderId and returns its own cfid, which is the parent's id.
	 * With no match it returns -1, so back goes to the root. Example: a resource with folder cfid
	 * 42 and cfid 7 turns currentFolderId 42 into 7.
	 */
	private long findParentFolderId(long cfid) {
		long parentFolderId = -1;
		for (Resource r : allResources) {
			FolderInfo folderInfo = ResourceUtils.getFolderInfo(r);
			if (folderInfo.getCfid() == currentFolderId) {
				parentFolderId = r.getCfid();
				break;
			}
		}
		return parentFolderId;
	}

	/**
	 * 判断待选目录是否可用
	 */
	private boolean isValidTarget(Resource r) {
		// Rejects the current folder itself and any match against the excluded resources, using
		// the same two tests as isMoveForbidden. It then accepts r only if some resource in
		// allResources has r's folder cfid as its parent, that is, only if r has children.
		FolderInfo fi = ResourceUtils.getFolderInfo(r);
		if (fi.getCfid() == currentFolderId) {
			return false;
		}
		if (excludedResources != null && !excludedResources.isEmpty()) {
			for (Resource exResource : excludedResources) {
				FolderInfo exInfo = ResourceUtils.getFolderInfo(exResource);
				if (StringUtils.isEqual(exResource.getCataid(), "100000017")) {
					if (r.getCfid() == exInfo.getCfid()) {
						return false;
					}
				}
				if (fi.getCfid() == exInfo.getCfid()) {
					return false;
				}
			}
		}

		for (Resource resource : allResources) {
			if (resource.getCfid() == fi.getCfid()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts a ResourceLoadTask with -3L, and a SubscriptionLoadTask built on this dialog receives
	 * the result.
	 */
	private void loadGroupFolders() {
		ResourceLoadTask task = new ResourceLoadTask(context);
		task.setListener(new SubscriptionLoadTask(this));
		task.execute(-3L);
	}

	/**
	 * Buttons are matched with equals and the other views by identity. In group mode the
	 * create-panel fields are null, so those branches never match. OK dismisses here only in group
	 * mode; in normal mode moveTo dismisses after an allowed pick.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			onItemSelected(adapter.getSelectedId());
			if (groupMode) {
				dismiss();
			}
		} else if (v.equals(cancelButton) || v.equals(leftButton)) {
			onBackPressed();
		} else if (v.equals(rightButton)) {
			// Opens the create panel and shows the keyboard, because false means show.
			switchPanel(true);
			toggleKeyboard(false);
		} else if (v.equals(createLeftButton)) {
			// Returns to the move panel and hides the keyboard.
			switchPanel(false);
			toggleKeyboard(true);
		} else if(v.equals(createRightButton)) {
			saveFolder();
		} else if(v == deleteIcon) {
			folderNameEdit.setText("");
		}  else if (v == privateLayout) {
			publicCheckBox.setChecked(false);
			privateCheckBox.setChecked(true);
			folderType = PRIVATE_TYPE;
		} else if (v == publicLayout) {
			privateCheckBox.setChecked(false);
			publicCheckBox.setChecked(true);
			folderType = PUBLIC_TYPE;
		}
	}

	/**
	 * 确认选中的列表项
	 */
	private void onItemSelected(int position) {
		// -1 is the reset value from refreshAdapter, so OK with no row picked does nothing. In
		// group mode a Resource row goes straight to the listener, while in normal mode it passes
		// through moveTo's exclusion check. A GroupFolder row reports its id with a null folder.
		if (position != -1) {
			Object object = adapter.getItem(position);
			if (object instanceof Resource) {
				Resource resource = (Resource) object;
				FolderInfo folderInfo = ResourceUtils.getFolderInfo(resource);
				if (groupMode) {
					if (folderSelectedListener != null) {
						RssCacheUtil.setFolderUpdateTime(context,System.currentTimeMillis());
						folderSelectedListener.onSelectedFolderId(folderInfo.getCfid(), resource);
					}
				} else {
					moveTo(resource);
				}
			} else if (object instanceof GroupFolder) {
				GroupFolder groupFolder = (GroupFolder) object;
				if (folderSelectedListener != null) {
					folderSelectedListener.onSelectedFolderId(groupFolder.getId(), null);
				}
			}
		}
	}

	/**
	 * With no listener set, nothing happens and the dialog stays open, even for an allowed target.
	 */
	private void moveTo(Resource resource) {
		if (isMoveForbidden(resource)) {
			ToastUtils.showLongText(context, "不能移动到此目录");
		} else {
			if (folderSelectedListener != null) {
				RssCacheUtil.setFolderUpdateTime(context,System.currentTimeMillis());
				FolderInfo folderInfo = ResourceUtils.getFolderInfo(resource);
				folderSelectedListener.onSelectedFolderId(folderInfo.getCfid(), resource);
				dismiss();
			}
		}
	}

	/**
	 * A target is forbidden when its folder cfid equals an excluded resource's folder cfid. For
	 * excluded entries with cataid "100000017" it is also forbidden when the target's own cfid,
	 * its parent, equals that entry's folder cfid. Example: excluding folder 42 blocks 42 itself
	 * and every direct child of 42. A null or empty exclusion list allows every target.
	 */
	private boolean isMoveForbidden(Resource resource) {
		FolderInfo info = ResourceUtils.getFolderInfo(resource);
		if (excludedResources != null && !excludedResources.isEmpty()) {
			for (Resource exclude : excludedResources) {
				FolderInfo folderInfo = ResourceUtils.getFolderInfo(exclude);
				if (StringUtils.isEqual(exclude.getCataid(), "100000017")) {
					if (resource.getCfid() == folderInfo.getCfid()) {
						return true;
					}
				}
				if (info.getCfid() == folderInfo.getCfid()) {
					return true;
				}
			}
		}
		return false;
	}


	
	/**
	 * 设置当前目录并刷新列表
	 */
	final void setCurrentFolder(long chatId) {
		// Unlike setCurrentFolderId, this rebuilds the list at once.
		this.currentFolderId = chatId;
		refreshAdapter();
	}

	/**
	 * 切换面板
	 * 
	 * @param flag
	 *            true：创建目录面板，false：移动面板
	 */
	void switchPanel( boolean flag) {
		// true hides the move panel and shows the create panel. Only in MODE_CREATE does the
		// folder-type row appear, with its boxes reset to public.
		if (flag) {
//			flag  true ： 创建文件夹 的面板
			moveLayout.setVisibility(View.GONE);
			createFolderLayout.setVisibility(View.VISIBLE);

			if (dialogMode == MODE_CREATE) {
				folderTypeLayout.setVisibility(View.VISIBLE);//创建文件夹面板的可视化
				publicCheckBox.setChecked(true);
				privateCheckBox.setChecked(false);
			} else {
				folderTypeLayout.setVisibility(View.GONE);
			} 
		} else {
//		flag  false : 移动夹的面板
			moveLayout.setVisibility(View.VISIBLE);//移动夹的可视化
			createFolderLayout.setVisibility(View.GONE);//创建夹面板的 不可视
		}
	}

	private String getUserId(Context context) {
		AccountManager accountManager = AccountManager.getInstance(context);
		return accountManager.getCurrentUser().getId();
	}

	public void setPendingFolderId(long pendingFolderId) {
		this.pendingFolderId = pendingFolderId;
	}
	
	/**
	 * Only stores the id. The list reflects it after the next refreshAdapter, for example the one
	 * setResources runs.
	 */
	public void setCurrentFolderId(long currentFolderId) {
		this.currentFolderId = currentFolderId;
	}

	/**
	 * Returns this so that setters can be chained after construction.
	 */
	public MoveFolderDialog setFolderSelectedListener(FolderSelectedListener listener) {
		this.folderSelectedListener = listener;
		return this;
	}
	
	/**
	 * Closing the picker tells the action listener, so its host refreshes after a move.
	 */
	@Override
	public void dismiss() {
		// super.dismiss runs first, so the listener fires after the dialog has closed, on every
		// close path: OK in group mode, back at the root, and a completed move.
		super.dismiss();
		if (actionListener != null) {
			actionListener.onAction();
		}
	}

	public MoveFolderDialog setActionListener(ActionListener listener) {
		this.actionListener = listener;
		return this;
	}
	
	public MoveFolderDialog setDialogTitle(int resId) {
		titleView.setText(resId);
		return this;
	}
	
	public MoveFolderDialog setDialogTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public void setResources(List<Resource> resources) {
		// null starts an asynchronous group-folder load. Otherwise the list becomes
		// allResources, from which refreshAdapter builds the current folder's rows.
		if (resources == null) {
			loadGroupFolders();
		} else {
			this.allResources = resources;
			refreshAdapter();
		}
	}

	/**
	 * The caller's list is copied, so later changes to it are not seen. This also switches to
	 * group mode, while the views bound by initViews stay as they were.
	 */
	public void setGroupFolders(List<GroupFolder> groupFolders) {
		groupMode = true;
		this.groupFolders = new ArrayList<GroupFolder>();
		this.groupFolders.addAll(groupFolders);
		refreshAdapter();
	}

	/**
	 * When the first half of the flip ends, this posts SwitchAnimationRunnable to the container,
	 * so the panel swap runs after the animation callback has returned.
	 */
	private final class AnimationEndListener implements Animation.AnimationListener {
		private int position;

		public AnimationEndListener(int position) {
			this.position = position;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			container.post(new SwitchAnimationRunnable(position));
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwitchAnimationRunnable implements Runnable {
		private int position;

		public SwitchAnimationRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			// Hides both panels, then shows one and turns the container back to 0 degrees around
			// the pivot stored by animateSwitch. MODE_SELECT brings back the move panel from 90
			// degrees; any other position brings back the create panel from -90.
			moveLayout.setVisibility(View.GONE);
			createFolderLayout.setVisibility(View.GONE);
			RelativeLayout panel = null;
			FlipAnimation rotateAnim = null;
			if (position == MODE_SELECT) {
				panel = moveLayout;
				rotateAnim = new FlipAnimation(90, 0, pivotX, pivotY, 0, false);
			} else if (position == position) {
				panel = createFolderLayout;
				rotateAnim = new FlipAnimation(-90, 0, pivotX, pivotY, 0, false);
			}
			if (rotateAnim != null && panel != null) {
				panel.setVisibility(View.VISIBLE);
				panel.requestFocus();

				rotateAnim.setDuration(animationDuration);
				rotateAnim.setFillAfter(true);
				rotateAnim.setInterpolator(new DecelerateInterpolator());

				container.startAnimation(rotateAnim);
			}
		}
	}

	/**
	 * 动画
	 */
	private void animateSwitch(View view, float start, float end, int position) {
		// The pivot is the container's centre, kept in fields so that the second half turns about
		// the same point. The division is on ints, so a width of 301 gives 150.0. The first half
		// accelerates and the second decelerates.
		pivotX = container.getWidth() / 2;
		pivotY = container.getHeight() / 2;

		FlipAnimation rotateAnim = new FlipAnimation(start, end, pivotX, pivotY, 0, true);

		rotateAnim.setDuration(animationDuration);
		rotateAnim.setFillAfter(true);
		rotateAnim.setInterpolator(new AccelerateInterpolator());
		rotateAnim.setAnimationListener(new AnimationEndListener(position));

		view.startAnimation(rotateAnim);
	}

	/**
	 * 新建文件夹
	 */
	private void saveFolder() {  ///创建按钮点击事件
		// The name is trimmed first, so a name made only of spaces gets the toast instead of being
		// sent.
		String folderName = folderNameEdit.getText().toString().trim();
		if (EmptyUtils.isEmpty(folderName)) {
			ToastUtils.showText(context, "请输入内容");
		} else {
			createFolder(folderName);
		}
	}

	/**
	 * 创建文件夹
	 */
	private void createFolder(String name) {
		// The folder is created under currentFolderId (-1 at the root) with the chosen folderType,
		// and CreateFolderListener handles the parsed response.
		RequestResultTask task = new RequestResultTask();
		task.setNeedParse(true);
		task.setListener(new CreateFolderListener(this));
		task.execute(ApiUrls.getCreateFolderUrl(currentFolderId + "", name, folderType, context));
	}

	/**
	 * 显示或者隐藏键盘
	 * 
	 * @param hideKeyboard
	 *            true：隐藏键盘，false：显示键盘
	 */
	public void toggleKeyboard(boolean hideKeyboard) {
		// Hiding uses the edit field's window token. Showing first gives the field focus, because
		// showSoftInput acts on the focused view.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hideKeyboard) {
			imm.hideSoftInputFromWindow(folderNameEdit.getWindowToken(), 0);
		} else {
			folderNameEdit.requestFocus();
			imm.showSoftInput(folderNameEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 返回上一级目录，位于根目录时关闭
	 */
	@Override
	public void onBackPressed() {
		// In normal mode each press climbs one level. For example, from folder 42 whose parent is
		// 7 it shows 7, then 7's parent, and when it reaches -1 the next press closes. Group mode
		// closes at once.
		if (!groupMode) {
			if (currentFolderId == -1) {
				dismiss();
			} else {
				currentFolderId = findParentFolderId(currentFolderId);
				refreshAdapter();
			}
		} else {
			dismiss();
		}
	}
	
	/**
	 * Told when the picker is done. Its listeners name this differently; each name hands on to
	 * the next until one is implemented.
	 */
	public interface ActionListener {

		/**
		 * Implementers override any one of the five methods. Each default calls the next until
		 * onRefresh, which does nothing, so overriding none makes dismiss notify no one.
		 */
		default void onAction() {
			onFinish();
		}

		default void onFinish() {
			onReload();
		}

		default void onReload() {
			onDialogClose();
		}

		default void onDialogClose() {
			onRefresh();
		}

		default void onRefresh() {
		}
	}
	
	public interface FolderSelectedListener {

		/**
		 * chatId is the chosen folder cfid or group id. folder is null when a GroupFolder row was
		 * chosen.
		 */
		void onSelectedFolderId(long chatId, Resource folder);

	}
	
}
