/*
 * Lets the user pick up to maxCount images from albums that AttachmentDao reads, optionally with a
 * camera tile, and returns the picks to the host activity under "selectedBmp". Fragment arguments
 * supply the earlier picks, the limit and the camera flag. loadImages fills imageList off the main
 * thread, then on the main thread adds the camera tile and puts an "all" album at the head of
 * folderList. Grid taps toggle a pick, open the camera or start AlbumPreviewActivity; both
 * activities are started on the host, so their results reach onActivityResult here only if the
 * host passes them on. imageList and selectedList are shared by reference with the grid adapter,
 * the folder popup and the preview intents, and markSelected keeps the picks as the same objects
 * the folders hold.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageAlbum;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.dao.AttachmentDao;
import com.elnoren.util.AppPaths;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressWarnings({ "unchecked" })
public class AlbumFragment extends BaseFragment2 implements View.OnClickListener{
	// Set in onAttach and used as the Context for the DAO, toasts, intents and the popup.
	Activity activity;
	private TextView tipView,titleView,curFolderView;
	private Button leftButton,rightButton,previewButton;
	GridView gridView;
	private LinearLayout folderButton;
	private View rootView;
	View loadingView;
	private ImageFolderAdapter folderAdapter;
	AlbumImageAdapter imageAdapter;
	com.elnoren.mobile.group.dao.AttachmentDao groupDao;
	ArrayList<ImageItem> imageList,selectedList;
	List<ImageAlbum> folderList;
	// True while the folder popup is open; onClick sets it on show and the popup's dismiss
	// listener flips it back.
	boolean popupShown = false;
	// Kept in step with selectedList on each tick and untick, and reset from its size after a
	// preview; the done button label shows it.
	int selectedCount = 0;
	// Size of the selection passed in the arguments; refreshDoneButton uses it to allow returning
	// an emptied selection.
	private int initialCount = 0;
	private Intent intent;
	Handler handler;
	private PopupWindow popupWindow;
	// Stays at one pick when the arguments give no IMG_MAX_SIZE.
	int maxCount = 1;
	// When true, a null entry at the end of the combined imageList stands for the camera tile.
	boolean userCamera=false;
	// Indexes folderList and decides which folder switchFolder treats as already shown.
	public int currentFolder;
	// Request code for AlbumPreviewActivity, matched again in onActivityResult.
	public static final int REQUEST_PREVIEW = 45055;
	private static final int REQUEST_CAMERA = 65313;
	// Argument key for the pick limit that is read into maxCount.
	public static final String IMG_MAX_SIZE = "imgMaxSize";
	String photoFileName;
	// Set by openCamera and read when the REQUEST_CAMERA result arrives, so the capture's file is
	// known from here and not from the result intent.
	File photoFile;
	public static Fragment newInstance(){
		Fragment fragment = new AlbumFragment();
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = getActivity();
		intent = this.activity.getIntent();
		// Created on the main thread, so runnables posted from the loader thread and from
		// refreshAdapter run on the UI thread.
		handler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.plugin_camera_album, null);
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until the views exist, because it shows and hides loadingView and
		// refreshes the grid.
		loadImages();
	}
	
	private void initViews(View rootView){
		imageList = new ArrayList<ImageItem>();
		groupDao = AttachmentDao.getInstance();
		// Opened on each view creation and closed in onDestroy.
		groupDao.open(activity);
		leftButton = (Button)rootView.findViewById(R.id.btnLeft);
		previewButton = (Button)rootView.findViewById(R.id.btnPreview);
		folderButton = (LinearLayout)rootView.findViewById(R.id.btnShowFoler);
		tipView = (TextView)rootView.findViewById(R.id.tvTip);
		titleView = (TextView)rootView.findViewById(R.id.tvTitle);
		rightButton = (Button)rootView.findViewById(R.id.btnRight);
		gridView = (GridView)rootView.findViewById(R.id.gvAlbum);
		curFolderView = (TextView)rootView.findViewById(R.id.tvCurFolder);
		loadingView = rootView.findViewById(R.id.pbLoading);
		// Image loading keeps running during a slow scroll and pauses only during a fling.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		rightButton.setText("完成");
		rightButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.album_title);
		// initData must run first: it creates imageAdapter, which setupListeners then attaches the
		// click listener to.
		initData();
		setupListeners();
	}
	
	private void setupListeners() {
		imageAdapter.setClickListener(new AlbumImageAdapter.ClickListener() {

			@Override
			public void onCheckClicked(View view, int position) {
				// A new pick past the limit only shows a toast; with maxCount 3 and three picks, a
				// fourth tick leaves the tile, the list and the count unchanged.
				if (!imageList.get(position).isSelected()) {
					if (selectedList.size() >= maxCount) {
						ToastUtils.showMessage(activity, String.format("你最多只能选择%1$s张图片", maxCount));
						return;
					}
					imageList.get(position).setSelected(true);
					selectedList.add(imageList.get(position));
					selectedCount++;
				} else {
					imageList.get(position).setSelected(false);
					// Removes by the item object; markSelected has already made the selection hold
					// the same objects that the grid lists.
					selectedList.remove(imageList.get(position));
					selectedCount--;
				}
				refreshDoneButton();
			}

			@Override
			public void onItemClicked(View view, int position) {
				// the null item is the camera entry
				if (imageList.get(position) == null) {
					openCamera();
				} else {
					openPreview(position);
				}
			}
		});
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		folderButton.setOnClickListener(this);
	}
	
	private void initData() {
		selectedList = new ArrayList<ImageItem>();
		Bundle bundle = getArguments();
		if (null != bundle) {
			// The earlier picks arrive as a Serializable list under the same key that
			// finishWithSelection returns them.
			List<ImageItem> selectedItems =(List<ImageItem>) bundle.getSerializable("selectedBmp");
			if (selectedItems != null && !selectedItems.isEmpty())
				selectedList.addAll(selectedItems);
			// Without arguments maxCount stays 1, userCamera stays false and both counts stay 0.
			selectedCount = initialCount = selectedList.size();
			maxCount = bundle.getInt(IMG_MAX_SIZE,maxCount);
			userCamera=bundle.getBoolean("userCamera");
		}
		// The adapter receives the two lists themselves, so later changes to them show once it is
		// notified.
		imageAdapter = new AlbumImageAdapter(activity, imageList, selectedList);
		gridView.setAdapter(imageAdapter);
	}
	
	private void openPreview(int clickPosition) {
		Intent previewIntent = new Intent(activity, AlbumPreviewActivity.class);
		// The grid position equals the index in the copied list because the camera tile, when
		// present, is always last.
		previewIntent.putExtra("position", clickPosition);
		// Below 1000 items a copy of the list goes in the intent, minus the trailing null camera
		// tile.
		if (imageList.size() < 1000) {
			ArrayList<ImageItem> clones = new ArrayList<ImageItem>();
			clones.addAll(imageList);
			if (!clones.isEmpty()) {
				ImageItem lastImg = clones.get(clones.size() - 1);
				if (lastImg == null)
					clones.remove(clones.size() - 1);
			}
			previewIntent.putExtra("showImgList", clones);
		} else {
			// large lists are loaded again from the database by folder id
			previewIntent.putExtra("isLoadImgsFromDB", true);
			previewIntent.putExtra("imgFolderId", currentFolder < folderList.size() ? folderList.get(currentFolder).getFolderId() : "-1");
		}
		previewIntent.putExtra("selectedBmp", selectedList);
		previewIntent.putExtra("imgChooseMax", maxCount);
		activity.startActivityForResult(previewIntent, REQUEST_PREVIEW);
	}
	
	// The folder query and the merge into a new list run off the main thread. folderList and
	// imageList, which the grid and the folder popup read, are set on the main thread, with the
	// camera entry, the "all" album and the adapter refresh. folderList is queried only on the
	// first call and kept after that.
	private void loadImages() {
		loadingView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<ImageAlbum> folders = folderList == null ? groupDao.getFolders() : folderList;
				final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
				if (folders != null && !folders.isEmpty()) {
					for (int i = 0; i < folders.size(); i++) {
						List<ImageItem> children = folders.get(i).getImages();
						// A folder with no images adds nothing; each folder's image list must be
						// non-null.
						if (children.isEmpty())
							continue;
						images.addAll(children);
					}
					// Sorting happens here, off the main thread, so the posted step only has to
					// swap the lists.
					sortImages(images);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// the user may have left the album while it loaded
						if (!isAdded())
							return;
						folderList = folders;
						if (folders != null && !folders.isEmpty()) {
							// imageList is cleared and refilled in place rather than replaced,
							// because imageAdapter holds this same list.
							imageList.clear();
							imageList.addAll(images);
						}
						loadingView.setVisibility(View.GONE);
						// With no images at all, no camera tile is added.
						if(userCamera && imageList!=null && imageList.size()>0){
							//添加相机按钮
							imageList.add(null);
						}
						// Runs before the "all" album is added, so each listed item is visited
						// only once.
						markSelected();
						refreshAdapter();
						if (null != folderList && !folderList.isEmpty()) {
							// The "all" album wraps imageList itself and moves every real folder
							// up one index, so popup positions map directly to folderList indexes.
							folderList.add(0, new ImageAlbum(getString(R.string.allimg), null, imageList,currentFolder==0?1:0));
							// With currentFolder still at its starting 0, this call changes
							// nothing and the grid keeps the combined list built above.
							switchFolder(currentFolder);
						}
					}
				});
			}
		}).start();
	}
	
	public void refreshDoneButton() {
		// The button is off when nothing is picked, unless the user came in with picks and removed
		// all of them. With initialCount 2 and both unticked, selectedCount is 0 and selectedList
		// is empty, so the button stays on with a count of 0 and an empty selection can be
		// returned.
		if (selectedCount <= 0 && (selectedList.size() != 0 || initialCount <= 0)) {
			rightButton.setClickable(false);
			rightButton.setTextColor(getResources().getColor(R.color.gray_999999));
			rightButton.setText("完成");
		} else {
			rightButton.setClickable(true);
			rightButton.setTextColor(getResources().getColor(R.color.blue_0099ff));
			rightButton.setText("完成(" + selectedCount + ")");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			activity.finish();
		} else if (v == rightButton) {
			finishWithSelection();
		}
		else if (v == folderButton) {
			// The same button opens and closes the popup; popupShown returns to false through the
			// dismiss listener set in createFolderPopup.
			if (!popupShown) {
				showFolderPopup(v);
				popupShown = true;
			} else {
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
			}
		}
	}

	private void finishWithSelection() {
		Intent backIntent = new Intent();
		// Uses the key that initData reads from the arguments.
		backIntent.putExtra("selectedBmp", selectedList);
		activity.setResult(Activity.RESULT_OK, backIntent);
		activity.finish();
	}

	public PopupWindow createFolderPopup(Context context,int height) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.plugin_camera_image_file, null);

		final PopupWindow foldPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);

		ListView folderListView = (ListView) view.findViewById(R.id.fileListView);
		// The adapter lists folderList itself, with the "all" album first, so a tapped position is
		// a folderList index for switchFolder.
		folderAdapter = new ImageFolderAdapter(context, folderList);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				switchFolder(position);
				foldPopWindow.dismiss();
			}
		});

		// A click on this view in the popup layout dismisses the popup, just as a tap outside
		// does.
		view.findViewById(R.id.pwFileView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (foldPopWindow.isShowing()) {
					foldPopWindow.dismiss();
				}
			}
		});
		foldPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Each dismissal flips the flag back, whether it comes from a list tap, an outside
				// tap or the folder button, after onClick set it to true.
				popupShown = !popupShown;
			}
		});
		foldPopWindow.setFocusable(true);
		foldPopWindow.setOutsideTouchable(true);
		// The background drawable, together with the focusable and outside-touch flags, lets a
		// touch outside the window dismiss it.
		foldPopWindow.setBackgroundDrawable(new BitmapDrawable());
		return foldPopWindow;
	}

	private void showFolderPopup(View v) {
		int headheight = rootView.findViewById(R.id.headview).getHeight();
		int bottomheight = rootView.findViewById(R.id.lyBottom).getHeight();
		// The popup fills the space between the header and the bottom bar: a 1800 px root with a
		// 150 px header and a 120 px bar gives 1530 px.
		int height = rootView.getHeight()-headheight-bottomheight;
		// The popup is built once, so the height measured at the first show holds for every later
		// show.
		if(popupWindow==null){
			 popupWindow = createFolderPopup(activity, height);
		}
		popupWindow.showAsDropDown(v, 0, 0);
		PopupManager.getInstance().add(popupWindow);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the done button each time this screen comes back.
		refreshDoneButton();
	}

	public void switchFolder(int position) {
		// Choosing the folder already shown does nothing.
		if (currentFolder != position) {
			imageList.clear();
			// Index 0, the "all" album over imageList itself, rebuilds the combined list, sorted
			// newest first and with the camera entry. Any other index copies a single folder's
			// images with no camera entry.
			if (position == 0) {
				curFolderView.setText(R.string.allimg);
				// This includes index 0, whose list is imageList itself and was cleared just
				// above, so it adds nothing and no image appears twice.
				for (int i = 0; i < folderList.size(); i++) {
					imageList.addAll(folderList.get(i).getImages());
				}
				sortImages(imageList);
				if(userCamera){
					imageList.add(null);
				}
			} else {
				imageList.addAll(folderList.get(position).getImages());
				curFolderView.setText(folderList.get(position).getName());
			}
			refreshAdapter();
			// Set last, so the check above compares against the previously shown folder.
			currentFolder = position;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
			// backType 0 keeps the user here with the returned picks; 1 finishes at once with
			// them.
			int BackType = data.getIntExtra("backType", 0);
			// The picks come back under a different key from the one sent.
			ArrayList<ImageItem> newSelected = (ArrayList<ImageItem>) data.getSerializableExtra("selectedImages");
			if (null != newSelected) {
				selectedList.clear();
				selectedList.addAll(newSelected);
				if (BackType == 0) {
					markSelected();
					imageAdapter.notifyDataSetChanged();
					selectedCount = selectedList.size();
					refreshDoneButton();
				}else if (BackType ==1){
					finishWithSelection();
				}
			}else {
				// Finishing without a returned list keeps the picks held before the preview.
				if (BackType ==1){
					finishWithSelection();
				}
			}
		}else if(requestCode==REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			ImageItem placeHolder = new ImageItem();
			placeHolder.setTokenTime(System.currentTimeMillis());
			placeHolder.setImagePath(photoFile.getPath());
			// openCamera is reached from the camera tile, which is last in imageList, so the photo
			// goes just before that tile.
			imageList.add(imageList.size() - 1, placeHolder);
			// At the limit the photo is listed but not picked.
			if (selectedList.size() < maxCount) {
				placeHolder.setSelected(true);
				selectedList.add(placeHolder);
				selectedCount++;
			} else {
				ToastUtils.showMessage(activity, String.format("你最多只能选择%1$s张图片", maxCount));
			}
			// Runs inline and makes sure folderList has an album at index 0 that lists the photo.
			updateAfterCapture();
			refreshDoneButton();
			// also list the new photo in the topicimg folders
			addToTopicFolder(placeHolder);
			refreshAdapter();
		}
	}

	// Ticks the listed images that the selection names by path, and keeps those images in the
	// selection in place of the copies that were passed in or came back from the preview.
	private void markSelected() {
		for (int f = 0; folderList != null && f < folderList.size(); f++) {
			for (ImageItem item : folderList.get(f).getImages()) {
				// Skips the null camera tile that the "all" album's list can hold.
				if (item == null)
					continue;
				// Every item is cleared first, so an item dropped from the selection loses its
				// tick.
				item.setSelected(false);
				for (int i = 0; i < selectedList.size(); i++) {
					if (item.getImagePath() != null && item.getImagePath().equals(selectedList.get(i).getImagePath())) {
						item.setSelected(true);
						// Swapping in the listed object lets a later untick remove it from
						// selectedList by object; picks that match no folder item stay as they
						// were passed in.
						selectedList.set(i, item);
					}
				}
			}
		}
	}

	private void updateAfterCapture() {
		// The Runnable is called through run, not started on a thread, so all of this happens on
		// the caller's thread.
		new Runnable() {
			@Override
			public void run() {
				ImageAlbum topicImgFidler = null;
				// Without loaded folders, an "all" album over imageList is created so that index 0
				// exists.
				if(folderList == null || folderList.size()==0){
					folderList = new ArrayList<ImageAlbum>();
					ImageAlbum myImgFidler = new ImageAlbum(getString(R.string.allimg), null, imageList,currentFolder==0?1:0);
					folderList.add(myImgFidler);
				}
				topicImgFidler = folderList.get(0);
				if (topicImgFidler != null) {
					// Adds the photo at index 0 as a selected item only when no item in that album
					// has the photo's absolute path.
					if (topicImgFidler.getImages() != null && topicImgFidler.getImages().size() > 0) {
						boolean isFound = false;
						for (int i = 0; i < topicImgFidler.getImages().size(); i++) {
							ImageItem item = topicImgFidler.getImages().get(i);
							if (item != null && item.getImagePath() != null && item.getImagePath().equals(photoFile.getAbsolutePath())) {
								isFound = true;
								break;
							}
						}
						if (!isFound) {
							ImageItem placeHolder = new ImageItem();
							placeHolder.setTokenTime(System.currentTimeMillis());
							placeHolder.setImagePath(photoFile.getAbsolutePath());
							placeHolder.setSelected(true);
							topicImgFidler.getImages().add(0, placeHolder);
						}
					}
				} else {
					topicImgFidler = new ImageAlbum();
					topicImgFidler.setName(getString(R.string.allimg));
					topicImgFidler.setPath(AppPaths.rootDir + "/topicimg/");
					topicImgFidler.setCount(topicImgFidler.getImages().size());
					ImageItem placeHolder = new ImageItem();
					placeHolder.setTokenTime(System.currentTimeMillis());
					placeHolder.setImagePath(photoFile.getAbsolutePath());
					placeHolder.setSelected(true);
					topicImgFidler.getImages().add(placeHolder);
					if (folderList == null) {
						folderList = new ArrayList<ImageAlbum>();
						folderList.add(topicImgFidler);
					} else {
						if (folderList.indexOf(topicImgFidler) < 0) {
							folderList.add(0,topicImgFidler);
						}
					}
				}
			}

		}.run();
	}

	private void addToTopicFolder(ImageItem placeHolder) {
		for (int i = 0; i < folderList.size(); i++) {
			// Matches every folder whose name contains "topicimg", the directory openCamera writes
			// to, so each folder needs a non-null name; the photo goes first to keep the
			// newest-first order.
			if (folderList.get(i).getName().contains("topicimg")) {
				folderList.get(i).getImages().add(0, placeHolder);
			}
		}
	}

	final void refreshAdapter() {
		imageAdapter.notifyDataSetChanged();
		// After the notify, the adapter is set on the grid again one millisecond later on the main
		// thread, which makes the grid rebuild all its rows.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				gridView.setAdapter(imageAdapter);
			}
		}, 1);
	}


	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the lists shared with the adapter and the folders; the groupDao opened in
		// initViews is closed here.
		selectedList.clear();
		if (imageList != null && imageList.size() > 0)
			imageList.clear();
		if (folderList != null && folderList.size() > 0)
			folderList.clear();
		groupDao.close();
	}
	
	private void sortImages(List<ImageItem> imgs){
		if (imgs != null && !imgs.isEmpty()) {
			// newest first
			Collections.sort(imgs, new Comparator<ImageItem>() {
				@Override
				public int compare(ImageItem lhs, ImageItem rhs) {
					// The long difference is reduced to its sign, so large gaps are not cut short
					// by an int cast: rhs 2000 and lhs 1000 give 1, which places lhs after rhs.
					long diff = rhs.getTokenTime() - lhs.getTokenTime();
					return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
				}
			});
		}
	}
	
	final void openCamera(){
		// A capture needs mounted external storage; otherwise a toast is shown and the camera does
		// not open.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			ToastUtils.showToast(activity, R.string.msg_no_sdcard);
			return;
		}
		// This is the same topicimg directory that addToTopicFolder finds by folder name.
		File imgDir = new File(AppPaths.rootDir + "/topicimg/");
		if (!imgDir.exists()) {
			imgDir.mkdirs();
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
		// The file name is the current date and time to the second, followed by ".jpg".
		photoFileName = dateFormat.format(new Date()) + ".jpg";
		photoFile = new File(imgDir, photoFileName);
		Uri uri = Uri.fromFile(photoFile);
		cameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		// The camera writes the full image to photoFile, which the REQUEST_CAMERA branch then
		// reads.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Started on the activity like the preview, so the result goes to the host first.
		getActivity().startActivityForResult(cameraIntent, REQUEST_CAMERA);
	}
}
