/*
 * Runs a reply editor made of a text box, a horizontal strip of picked images and, when isFromMain
 * is set, a footer of attachment actions. Host arguments set the hint, draft text, image limit and
 * starting panel. Album, gallery and camera screens return their picks through onActivityResult,
 * which rebuilds the strip through setImageList. Two lists are kept in step: selectedItems holds
 * the chosen pictures, and displayItems holds what the adapter shows, which is those pictures plus
 * placeholder tiles. Submitting or choosing an attachment hands a snapshot of the draft to the
 * ReplySubmitListener. RecentPictureLoadTask offers the newest photo taken in the last 15 minutes.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ChatInputCallback;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageAlbum;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.dao.AttachmentDao;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;
import com.elnoren.util.AppPaths;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 回帖编辑器
 */
public class ReplyEditorFragment extends BaseFragment2 {
    private static final int REQUEST_CODE_EXTRA = 60929;
    /**
     * The host activity, stored in onAttach; used for views, intents, preferences and the input
     * method service.
     */
    Context context;
    /**
     * Bound to the thread that creates the fragment; setImageList uses it to delay the strip
     * scroll by 200 ms.
     */
    private Handler handler = new Handler();

    private String hintText; // 输入框的hint
    private String historyText; // 输入框的历史文本内容
    private ArrayList<ImageItem> historyImages;
    /**
     * Chooses the starting panel in applyInitialState. 1 opens images or the footer, 0 gives text
     * only, and 2 gives text only with the image button made unclickable.
     */
    private int inputType;  // 输入框的类型

    /**
     * Read from isFromMain. When true, the image button toggles the footer attachment panel and
     * the image count badge above the input stays hidden.
     */
    private boolean fromMain;

    /**
     * 图片列表
     */
    RecyclerView selectedImageList;

    /**
     * 输入框上方显示的图片数量的文本
     */
    private TextView imageCountView;
    /**
     * 【选择图片xx】按钮
     */
    private Button selectImageButton;
    /**
     * 底部显示选择图片信息的panel
     */
    private View imagePanel;
    /**
     * 底部显示选择图片信息的panel中，xx/maxCount 的textView
     */
    private TextView selectedCountView;
    /**
     * 底部显示选择图片信息的panel中，最左边的说明 textView
     */
    private TextView selectTipView;

    private Button submitButton;
    /**
     * 回复的输入框
     */
    private AtToInBlueEditText replyEditText;

    /**
     * Overwritten in onCreateView by the imageMaxCount argument, which reads as 0 when absent;
     * caps both selectedItems and the strip.
     */
    private int imageMaxCount = 9;

    private LoaderManager loaderManager;

    /**
     * Both the album and album-gallery screens start with this code, so their results are read
     * alike from the selectedBmp extra.
     */
    private static final int REQUEST_CODE_ALBUM = 0xFFE1;
    private static final int REQUEST_CODE_CAMERA = 0xFFE2;
    private static final int REQUEST_CODE_SELECT_IMAGES = 0xFFE3;
    private static final int REQUEST_CODE_4 = 0xFFE4;
    private static final int REQUEST_CODE_5 = 0xFFE5;
    private static final int REQUEST_CODE_6 = 0xFFE6;
    private static final int REQUEST_CODE_7 = 0xFFE7;
    private static final int REQUEST_CODE_8 = 0xFFE8;
    private static final int REQUEST_CODE_9 = 0xFFE9;
    private static final int REQUEST_CODE_10 = 0xFFEA;
    private static final int REQUEST_CODE_11 = 0xFFEB;

    /**
     * 最大可选图片数量
     */
    private int maxSelectCount = 9;

    private ImageDisplayOptions imageOptions;

    /**
     * 相机获取图片的路径
     */
    private File cameraImageFile;

    /**
     * Placeholder tiles. addItem trails the pictures while fewer than imageMaxCount are picked;
     * galleryItem and takePhotoItem fill the strip when nothing is picked or the strip is
     * collapsed.
     */
    private ImageItem addItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal());
    private ImageItem galleryItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_GALLERY.ordinal());
    private ImageItem takePhotoItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_TAKE_PHOTO.ordinal());

    /**
     * Set either to [galleryItem, takePhotoItem] or to the picked images followed, below the
     * limit, by addItem. In the latter form an image's adapter position equals its index in
     * selectedItems, which removeImageAt and openAlbumGallery rely on.
     */
    private List<ImageItem> displayItems = new ArrayList<>();

    /**
     * 已经选中的图片
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    SelectedImageAdapter imageAdapter;
    /**
     * Initialized in onAttach, read on the worker thread of RecentPictureLoadTask and closed in
     * onDestroy.
     */
    AttachmentDao imageItemDao;


    private Group group;
    private FrameLayout footerPanel;
    private RelativeLayout operaPanel;
    private int pendingCount;
    private String pendingText;
    private File pendingFile;

    /**
     * Suggestion of the newest recent photo, shown or hidden by RecentPictureLoadTask; tapping it
     * adds that photo.
     */
    LinearLayout newPicturePanel;
    ImageView newPictureView;

    /**
     * Created in onCreateView and filled by RecentPictureLoadTask newest first, so index 0 is the
     * suggested picture that addRecentPicture adds.
     */
    ArrayList<ImageItem> recentImages;
    List<ImageAlbum> albums;
    private ImageLoader2 imageLoader;
    private ImageSize imageSize;

    /**
     * The arguments are read in onCreateView under hintText, historyText, imageMaxCount,
     * historyImages, isFromMain, group and inputType.
     */
    public static ReplyEditorFragment newInstance(Bundle args) {
        ReplyEditorFragment fragment = new ReplyEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the DAO and image loader before any view exists, so RecentPictureLoadTask and
     * onDestroy can rely on imageItemDao; the 68 dp square size is converted to pixels for this
     * screen's density.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        imageItemDao = AttachmentDao.getInstance();
        imageItemDao.init(getActivity());
        imageLoader = ImageLoader2.getInstance();
        initImageOptions();
        int vSize = DensityUtils.dp2px(context, 68.0f);
        imageSize = new ImageSize(vSize, vSize);
        loaderManager = hostActivity.getSupportLoaderManager();
    }

    /**
     * RGB_565 decodes at two bytes per pixel with no alpha. Decoded images are cached in memory
     * only, and a placeholder shows on failure.
     */
    private void initImageOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                .showImageOnFail(R.drawable.plugin_camera_no_pictures)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .decodingOptions(options)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments must be non-null, as newInstance ensures; missing ints read as 0 and
        // missing strings or lists as null.
        Bundle arguments = getArguments();
        hintText = arguments.getString("hintText");
        historyText = arguments.getString("historyText");
        imageMaxCount = arguments.getInt("imageMaxCount");
        historyImages = arguments.getParcelableArrayList("historyImages");
        fromMain = arguments.getBoolean("isFromMain");
        group = arguments.getParcelable("group");
        inputType = arguments.getInt("inputType");
        recentImages = new ArrayList<>();
        View root = inflater.inflate(R.layout.fragment_reply_editor, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyInitialState();
    }

    /**
     * resetImageList near the end needs the adapter, count views, submit button and text box
     * assigned above; calling it earlier would dereference null fields.
     */
    private void initViews(View root) {
        root.findViewById(R.id.rlContainer).setOnClickListener(new ViewClickListener());

        selectImageButton = root.findViewById(R.id.btnSelectImage);
        selectImageButton.setOnClickListener(new ViewClickListener());

        imageCountView = root.findViewById(R.id.tvImageCount);
        imageCountView.setVisibility(View.GONE);

        replyEditText = root.findViewById(R.id.etReplyText);
        bindEditText(replyEditText);
        replyEditText.requestFocus();

        submitButton = root.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new ViewClickListener());
        // Starts disabled; updateSubmitState enables it once there is non-blank text or a picked
        // image.
        submitButton.setEnabled(false);

        imagePanel = root.findViewById(R.id.rlImagePanel);

        selectedImageList = root.findViewById(R.id.rvSelectedImage);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImageList.setLayoutManager(lm);
        imageAdapter = new SelectedImageAdapter(context, displayItems);
        selectedImageList.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageSelectListener());

        selectedCountView = root.findViewById(R.id.tvSelectedCount);
        selectedCountView.setText("0/" + imageMaxCount);
        selectTipView = root.findViewById(R.id.tvSelectTip);
        selectTipView.setText("还可以选择图片");

        newPicturePanel = (LinearLayout) root.findViewById(R.id.ll_new_picture);
        newPicturePanel.setOnClickListener(new ViewClickListener());
        newPictureView = root.findViewById(R.id.img_new_picture);
        resetImageList();

        operaPanel = root.findViewById(R.id.rlOperaPanel);
        // Created now but attached to fl_footer_panel only in showFooterPanel.
        footerFragment = new FooterPanelFragment();
        footerFragment.setCallback(new AttachMenuListener());
    }

    /**
     * Draft text goes in first, then history images: a null history leaves the default strip and
     * an empty one resets it. The inputType branches run after setImageList, so its own panel
     * choice stands only for other inputType values.
     */
    private void applyInitialState() {
        replyEditText.setHint(hintText);
        replyEditText.setText(historyText);
        setImageList(historyImages, false);
        if (inputType == 1) {
            if (fromMain) {
                showFooterPanel();
            } else {
                setImagePanelVisible(true);
            }
        } else if (inputType == 0) {
            setImagePanelVisible(false);
        } else if (inputType == 2) {
            setImagePanelVisible(false);
            selectImageButton.setClickable(false);
        }
    }

    private FooterPanelFragment footerFragment;

    /**
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state, at
     * the cost of that change possibly being lost on restore.
     */
    private void showFooterPanel() {
        hideKeyboard();
        operaPanel.setVisibility(View.VISIBLE);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_footer_panel, footerFragment).commitAllowingStateLoss();
    }

    /**
     * 重置图片列表，展示【从相册选择】和【拍照】两个图标
     */
    private void resetImageList() {
        // Leaves the strip as [galleryItem, takePhotoItem] with a count of 0, which keeps submit
        // disabled unless there is text.
        selectedItems.clear();
        displayItems.clear();
        displayItems.add(galleryItem);
        displayItems.add(takePhotoItem);
        imageAdapter.notifyDataSetChanged();
        updateCountViews();
    }

    /**
     * 更新“已选择图片张数”并相应修改“底部提示文本”
     */
    private void updateCountViews() {
        // With 3 picked and a limit of 9 this shows "3/9" and the can-still-pick tip; at 9 of 9 it
        // switches to the no-more tip. The badge above the input is updated only when not from
        // main.
        int count = getSelectedCount();
        if (!fromMain) {
            if (count == 0) {
                imageCountView.setVisibility(View.GONE);
                imageCountView.setText("");
            } else {
                imageCountView.setText("" + count);
                imageCountView.setVisibility(View.VISIBLE);
            }
        }
        selectedCountView.setText(count + "/" + imageMaxCount);
        if (count < imageMaxCount) {
            selectTipView.setText("还可以选择图片");
        } else {
            selectTipView.setText("不能再选择图片了");
        }
        updateSubmitState();
    }

    /**
     * Enabled when the trimmed text is non-empty or at least one image is picked; "   " with no
     * image leaves it disabled.
     */
    protected void updateSubmitState() {
        int selectedCount = getSelectedCount();
        if (replyEditText.getText().toString().trim().length() <= 0 && selectedCount <= 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 获取已经选择的图片的副本
     */
    public List<ImageItem> getSelectedItems() {
        List<ImageItem> copy = new ArrayList<>();
        copy.addAll(selectedItems);
        return copy;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * 添加选中的图片，并更新图片列表
     *
     * @param imageItem 选中的图片
     */
    private void addSelectedItem(ImageItem imageItem) {
        selectedItems.add(selectedItems.size(), imageItem);
        // Passes a copy because setImageList clears selectedItems before refilling it from its
        // argument; passing selectedItems itself would empty it.
        List<ImageItem> selectedBmp = getSelectedItems();
        setSelectedItems(selectedBmp);
    }

    /**
     * Always shows the image panel after rebuilding, unlike the history load in applyInitialState.
     */
    private void setSelectedItems(List<ImageItem> selectedItems) {
        setImageList(selectedItems, true);
    }

    /**
     * 根据给定的图片列表更新图片数据源
     */
    private void setImageList(List<ImageItem> imageItemList, boolean showPanel) {
        // Null leaves both lists untouched; an empty list falls back to the default gallery and
        // camera tiles.
        if (imageItemList == null) {
            return;
        }
        if (imageItemList.isEmpty()) {
            resetImageList();
            return;
        }
        selectedItems.clear();
        displayItems.clear();
        // Keeps at most imageMaxCount items. 12 items with a limit of 9 keep the first 9 and get
        // no add tile, while 5 items become 5 images plus addItem.
        if (imageItemList.size() <= imageMaxCount) {
            selectedItems.addAll(imageItemList);
            displayItems.addAll(imageItemList);
        } else {
            selectedItems.addAll(imageItemList.subList(0, imageMaxCount));
            displayItems.addAll(imageItemList.subList(0, imageMaxCount));
        }
        if (displayItems.size() < imageMaxCount) {
            displayItems.add(addItem);
        }
        imageAdapter.notifyDataSetChanged();
        setImagePanelVisible(showPanel);
        updateCountViews();
        // The scroll runs 200 ms later on the handler, after the notify above.
        handler.postDelayed(new ImageListScroller(this), 200);
    }

    private void bindEditText(AtToInBlueEditText replyEditText) {
        replyEditText.setOnClickListener(new EditTextClickListener(this));
        replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
    }

    private final class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Routes taps: the container reports the draft to the host, the image button toggles
            // panels, submit sends, and the suggestion adds the recent photo and hides itself.
            int vid = v.getId();
            if (vid == R.id.rlContainer) {
                notifyActivityContent();
            } else if (vid == R.id.btnSelectImage) {
                onSelectImageClicked();
            } else if (vid == R.id.btnSubmit) {
                submitReply();
            } else if (vid == R.id.ll_new_picture) {
                addRecentPicture();
                newPicturePanel.setVisibility(View.GONE);
            }
        }
    }

    private void addRecentPicture() {
        // Does nothing when no recent photo was loaded. The saved token time makes
        // RecentPictureLoadTask hide the suggestion for this same photo later; commit writes it
        // synchronously.
        if (!recentImages.isEmpty()) {
            ImageItem imageItem = recentImages.get(0);
            SharedPreferences pictureSP = context.getSharedPreferences("picture", Context.MODE_PRIVATE);
            pictureSP.edit().putLong("last_picture_time", imageItem.getTokenTime()).commit();
            addSelectedItem(imageItem);
        }
    }

    private final class ImageSelectListener implements SelectedImageAdapter.ImageAdapterListener {
        @Override
        public void onAddImage() {
            openAlbum();
        }

        @Override
        public void onItemClicked(SelectedImageAdapter.ImageViewHolder clickedView) {
            // The clicked position doubles as the image's index in the selection passed along,
            // since images lead the strip.
            openAlbumGallery(clickedView.getAdapterPosition());
        }

        @Override
        public void onTakePhoto() {
            openCamera();
        }

        @Override
        public void onItemDeleted(SelectedImageAdapter.ImageViewHolder deletedView) {
            removeImageAt(deletedView);
        }
    }

    private void openAlbumGallery(int position) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumGalleryActivity.class);
        // Copied into an ArrayList, which putExtra accepts as a Serializable.
        ArrayList<ImageItem> alreadySelectedImg = new ArrayList<>();
        alreadySelectedImg.addAll(getSelectedItems());
        intent.putExtra("selectedBmp", alreadySelectedImg);
        intent.putExtra("position", position);
        getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 打开图库【选择图片】
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(context, AlbumActivity.class);
        intent.putExtra("selectedBmp", (ArrayList<ImageItem>) getSelectedItems());
        intent.putExtra("imgMaxSize", imageMaxCount);
        getActivity().startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 【拍照】
     */
    private void openCamera() {
        // Refuses a new photo once the limit is reached, for example at 9 of 9.
        if (getSelectedCount() >= imageMaxCount) {
            ToastUtils.showToast(hostActivity, "亲，您添加的图片数量已经达到限制了哦~");
            return;
        }
        File dir = new File(AppPaths.APP_DIR, "topicimg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds; the path is kept in cameraImageFile
        // until the camera result arrives.
        cameraImageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void removeImageAt(SelectedImageAdapter.ImageViewHolder position) {
        // Removes the same position from both lists, relying on images leading displayItems.
        selectedItems.remove(position.getAdapterPosition());
        displayItems.remove(position.getAdapterPosition());
        imageAdapter.notifyItemRemoved(position.getAdapterPosition());
        updateCountViews();
        int selectedCount = getSelectedCount();
        // At zero it falls back to the default tiles. Below the limit with no add tile present,
        // addItem is appended: with a limit of 9, removing one of 9 leaves 8 images and 8 display
        // items, so the add tile returns.
        if (selectedCount == 0) {
            resetImageList();
        } else if (selectedCount < imageMaxCount && selectedCount == displayItems.size()) {
            displayItems.add(displayItems.size(), addItem);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A null list becomes empty, which resets the strip to the default tiles.
                List<ImageItem> picList = (ArrayList<ImageItem>) data.getSerializableExtra("selectedBmp");
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                setSelectedItems(picList);
            }
            return;
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // Adds the photo only when the camera reported success and the file exists on disk.
            if (resultCode == Activity.RESULT_OK && cameraImageFile != null && cameraImageFile.exists()) {
                String picPath = cameraImageFile.toString();
                ImageItem item = new ImageItem();
                item.setImagePath(picPath);
                addSelectedItem(item);
                // Cleared so a later camera result without a new capture cannot add the same file
                // again.
                cameraImageFile = null;
            }
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGES) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Reads the selectedImages extra rather than selectedBmp; a null list resets the
                // strip.
                List<ImageItem> selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedImages");
                if (selectedImages == null)
                    selectedImages = new ArrayList<>();
                setSelectedItems(selectedImages);
            }
        }
    }

    /**
     * Showing starts a new recent-photo lookup and hides the keyboard; hiding clears the
     * suggestion too and raises the keyboard. Both paths hide the footer attachment panel.
     */
    void setImagePanelVisible(boolean visible) {
        if (visible) {
            loadRecentPicture();
            imagePanel.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else {
            newPicturePanel.setVisibility(View.GONE);
            imagePanel.setVisibility(View.GONE);
            showKeyboard();
        }
        operaPanel.setVisibility(View.GONE);
    }

    /**
     * Footer menu actions. Each known key hands the listener a snapshot of the draft: trimmed
     * text, the at-to-name JSON, the remind list, copied images and attachments. Unknown keys and
     * a null listener do nothing.
     */
    private class AttachMenuListener implements ChatInputCallback {
        @Override
        public void onSend() {
        }

        @Override
        public void onKeyAction(int key) {
            if (key == R.string.attach_take_pic) {
                if (submitListener != null) {
                    submitListener.onAttachTakePhoto(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_picture) {
                if (submitListener != null) {
                    submitListener.onAttachPicture(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_note) {
                if (submitListener != null) {
                    submitListener.onAttachNote(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_my) {
                if (submitListener != null) {
                    submitListener.onAttachMyCollection(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_qa) {
                if (submitListener != null) {
                    submitListener.onAttachQa(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_live) {
                if (submitListener != null) {
                    submitListener.onAttachLive(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_sign_in) {
                if (submitListener != null) {
                    submitListener.onAttachSignIn(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_red_packet) {
                if (submitListener != null) {
                    submitListener.onAttachRedPacket(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_grouplist) {
                if (submitListener != null) {
                    submitListener.onAttachGroupList(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            } else if (key == R.string.attach_wechat) {
                if (submitListener != null) {
                    submitListener.onAttachWechat(replyEditText.getReplyContent().trim(), replyEditText.getAtToNameJsonString(), replyEditText.getRemindList(), getSelectedItems(), attachments);
                }
            }
        }

        @Override
        public boolean onTextEntered(CharSequence text) {
            return false;
        }

        @Override
        public void onSmileSelected(SmileUtils.Smile smile) {

        }
    }

    /**
     * Starts a fresh RecentPictureLoadTask each time the panel opens.
     */
    private void loadRecentPicture() {
        new RecentPictureLoadTask(this).execute(new Void[0]);
    }

    /**
     * Sorts in place, newest token time first.
     */
    void sortByTokenTime(List<ImageItem> recentImages) {
        Collections.sort(recentImages, new TokenTimeComparator(this));
    }

    /**
     * From main, this toggles the footer panel. Otherwise a visible panel collapses in two steps,
     * first clearing the strip of pictures and then hiding it, while a hidden one is opened and
     * rebuilt from the selection.
     */
    private void onSelectImageClicked() {
        if (fromMain) {
            if (operaPanel.getVisibility() == View.VISIBLE) {
                operaPanel.setVisibility(View.GONE);
            } else {
                showFooterPanel();
            }
        } else {
            // 【选择图片】按钮
            if (imagePanel.getVisibility() == View.VISIBLE) { // 底部图片选择panel正在展示
                // Counts only real images; the add, gallery and take-photo tiles carry other
                // select types.
                int realCount = 0;
                for (ImageItem item : displayItems) {
                    if (item.getSelectType() == ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal()) {
                        realCount++;
                    }
                }
                if (realCount > 0) { // 图片列表中有图片显示。关闭所有图片
                    // Only the strip is reset. selectedItems keeps its pictures, so counts and
                    // submit are unchanged and reopening the panel shows them again.
                    displayItems.clear();
                    displayItems.add(galleryItem);
                    displayItems.add(takePhotoItem);
                    imageAdapter.notifyDataSetChanged();
                } else { // 图片列表中没有图片显示，关闭图片panel，直接编辑文字
                    imagePanel.setVisibility(View.GONE);
                }
            } else { // 底部的图片选择面板未展示，弹出图片选择面板
                loadRecentPicture();
                imagePanel.setVisibility(View.VISIBLE);
                replyEditText.clearFocus();
                hideKeyboard();
                int selectedCount = getSelectedCount();
                if (selectedCount > 0) {
                    // Copied for the same reason as in addSelectedItem: setImageList clears
                    // selectedItems before reading its argument.
                    List<ImageItem> selectedItems = new ArrayList<>();
                    selectedItems.addAll(getSelectedItems());
                    setSelectedItems(selectedItems);
                }
            }
        }
    }

    /**
     * Submit is disabled before the listener runs, so repeated taps do nothing until
     * refreshSubmitState or resetEditor re-enables it. Without a listener nothing happens and the
     * button stays enabled.
     */
    private void submitReply() {
        if (submitListener != null) {
            disableSubmit();
            submitListener.onSubmitReply(replyEditText.getReplyContent().trim(),
                    replyEditText.getAtToNameJsonString(),
                    replyEditText.getRemindList(),
                    getSelectedItems(),
                    attachments);
        }
    }

    private void disableSubmit() {
        submitButton.setEnabled(false);
    }

    public void refreshSubmitState() {
        updateSubmitState();
    }

    /**
     * 重置图片列表和输入框中的信息
     */
    public void resetEditor() {
        selectedItems.clear();
        resetImageList(); // 展示默认图片【选择图片】和【拍照】的图标按钮
        setImagePanelVisible(false); // 关闭图片panel
        replyEditText.setText("");
        replyEditText.setHint(hintText);
        updateSubmitState();
        // Ends by hiding the keyboard, undoing the showKeyboard done inside
        // setImagePanelVisible(false).
        hideKeyboard();
    }

    /**
     * Only a BaseReplyEditActivity host is told; it gets the untrimmed text and a copy of the
     * picked images.
     */
    protected void notifyActivityContent() {
        if (getActivity() instanceof BaseReplyEditActivity) {
            String content = replyEditText.getReplyContent();
            List<ImageItem> currList = getSelectedItems();
            ((BaseReplyEditActivity) getActivity()).notifyReplyContent(content, currList);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
     */
    protected void showKeyboard() {
        replyEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * May be null, in which case submitReply and the footer actions do nothing.
     */
    ReplySubmitListener submitListener;

    public void setSubmitListener(ReplySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public String getReplyContent() {
        return replyEditText.getReplyContent().trim();
    }

    public String getAtToNameJson() {
        return replyEditText.getAtToNameJsonString();
    }

    /**
     * Every method receives the same draft snapshot; they differ only in which action the user
     * chose.
     */
    public interface ReplySubmitListener {

        void onSubmitReply(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachTakePhoto(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachPicture(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachNote(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachMyCollection(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachQa(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachLive(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachSignIn(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachRedPacket(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachGroupList(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);

        void onAttachWechat(String content, String atToNameJson, List<AtToInfo> atToInfoList, List<ImageItem> imgList, List<Attachment> attachments);
    }

    private ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Closes the DAO opened in onAttach and drops the loaded recent images and albums.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recentImages != null && recentImages.size() > 0) {
            recentImages.clear();
        }
        if (albums != null && albums.size() > 0) {
            albums.clear();
        }
        imageItemDao.close();
    }
}
